/*
 * Lists one set's interests and sends all of the attendee's picks to the server on close. initData
 * turns the "ID" row id into the set's likeMindedId and installs a list provider that queries that
 * set's interests, then calls super.initData. Row taps open nothing. For a logged-in user,
 * onDestroy gathers picks across every set and passes them to saveInterests. The callback shows a
 * toast on failure, or the hint once per attendee.
 */
package com.dralatix.conference.likeminded.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.likeminded.LikeMindedStandardListProvider;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.adapter.LikeMindedInterestWidgetRecyclerViewAdapter;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * The interests of one like-minded set (row id "ID"); a tap picks or drops an interest locally.
 * When the screen closes, the attendee's full list of picked interests (over all sets) is sent
 * to the server; after the first successful save with picks a hint says what they are for.
 */
public class LikeMindedInterestListFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMLikeMinded> {

	private QMLikeMindedComponent mLikeMindedComponent;

	public static LikeMindedInterestListFragment newInstance(Bundle args) {
		LikeMindedInterestListFragment fragment = new LikeMindedInterestListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mLikeMindedComponent = (QMLikeMindedComponent) qmComponent;
		// Missing arguments or a missing "ID" give -1, which init receives as is.
		long setRowId = getArguments() != null ? getArguments().getLong("ID", -1) : -1;
		QMLikeMinded set = mLikeMindedComponent.getLikeMindedDAO().init(setRowId);
		// Only the string id is kept; the model is released right away, and the provider's query
		// captures likeMindedId.
		final String likeMindedId = set.getLikeMindedId();
		set.invalidate();
		// Set before super.initData is called, so the superclass already has this provider when it
		// runs.
		setQMStandardListProvider(new LikeMindedStandardListProvider(mLikeMindedComponent) {
			@Override
			public Cursor getListData(Context c) {
				return mLikeMindedComponent.getLikeMindedDAO().getInterestListingData(likeMindedId);
			}

			@Override
			public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
				return new LikeMindedInterestWidgetRecyclerViewAdapter(context, cursor, mLikeMindedComponent);
			}

			@Override
			public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
				// Rows toggle in place (see the adapter); nothing opens.
				return null;
			}

			@Override
			public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
				return null;
			}
		});
		super.initData(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guests save nothing; mLikeMindedComponent is null if initData never ran.
		if (mLikeMindedComponent != null && getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
			saveMyInterests();
		}
	}

	private void saveMyInterests() {
		// The application context outlives this fragment, so the toasts in the callback can still
		// be shown after it is destroyed.
		final Context appContext = mContext.getApplicationContext();
		final String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
		LikeMindedDAO dao = mLikeMindedComponent.getLikeMindedDAO();
		ArrayList<String> interestIds = new ArrayList<>();
		Cursor sets = dao.getListingData();
		// Walks every set from getListingData and collects the attendee's picked interest ids in
		// each one.
		for (int i = 0; i < sets.getCount(); i++) {
			sets.moveToPosition(i);
			Cursor mine = dao.getMyInterestListingData(sets.getString(sets.getColumnIndex(QMLikeMinded.LikeMindedId)), attendeeId);
			int column = mine.getColumnIndex(QMMyInterest.InterestId);
			for (int row = 0; row < mine.getCount(); row++) {
				mine.moveToPosition(row);
				String interestId = mine.getString(column);
				// An interest picked under two sets is sent once: ids a,b then b,c give [a, b, c],
				// in first-seen order.
				if (!interestIds.contains(interestId)) {
					interestIds.add(interestId);
				}
			}
			mine.close();
		}
		sets.close();
		// Both strings are read now, while the fragment still has its localer, for use in the
		// callback later.
		final String failedMessage = localer.getString(L.ALERT_LIKEMINDED_SAVE_FAILED_MESSAGE);
		final String savedMessage = localer.getString(L.ALERT_LIKEMINDED_INITIAL_TOAST);
		mLikeMindedComponent.saveInterests(new QMCallback<Boolean>() {
			@Override
			public void done(Boolean saved, Exception e) {
				// A null result counts as failure.
				if (saved == null || !saved) {
					ActivityUtility.showShortToastMessage(appContext, failedMessage);
				} else if (mLikeMindedComponent.shouldShowUserAlert(attendeeId)) {
					// Once, after the first save with interests picked.
					ActivityUtility.showLongToastMessage(appContext, savedMessage);
					// Clearing the flag for this attendee is what keeps the hint from showing
					// again.
					mLikeMindedComponent.setShouldShowUserToast(attendeeId, false);
				}
			}
		}, attendeeId, interestIds);
	}
}
