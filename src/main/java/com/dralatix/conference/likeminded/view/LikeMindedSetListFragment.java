/*
 * Shows the like-minded sets and keeps their rows current as the attendee's picks change. initData
 * marks the interests as seen for the current attendee. For a logged-in user it then fetches the
 * saved picks and redraws the list when they arrive. onResume redraws again whenever the screen
 * comes back to the front.
 */
package com.dralatix.conference.likeminded.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;

/**
 * List of the like-minded interest sets (from the component's recycler list provider); a tap
 * opens the set's interests. Showing it marks the interests as seen by the attendee.
 */
public class LikeMindedSetListFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMLikeMinded> {

	public static LikeMindedSetListFragment newInstance(Bundle args) {
		LikeMindedSetListFragment fragment = new LikeMindedSetListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		QMLikeMindedComponent component = (QMLikeMindedComponent) qmComponent;
		// Set on every opening, before and apart from the login check below.
		component.setUserHasSeenInterests(getQMQuickEvent().getQMUserManager().getUserAttendeeId(), true);
		// The picks saved on the server (e.g. from another device) come into MyInterests first.
		if (getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
			component.getInterests((saved, e) -> {
				// The adapter may not exist yet when the fetch completes. The callback ignores the
				// saved flag and the error and redraws either way.
				if (mCurrentAdapter != null) {
					mCurrentAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a set's interests: the "has picks" markers may have changed.
		if (mCurrentAdapter != null) {
			mCurrentAdapter.notifyDataSetChanged();
		}
	}
}
