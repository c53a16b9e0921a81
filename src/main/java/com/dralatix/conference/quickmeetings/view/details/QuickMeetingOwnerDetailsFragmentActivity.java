/*
 * Hosts a QuickMeetingOwnerDetailsFragment in a basic toolbar layout. It hands the fragment the
 * intent extras, which is where the fragment reads the meeting "ID" argument. The activity
 * finishes when the fragment reports that the meeting has been cancelled.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuickMeetingOwnerDetailsFragmentActivity extends QMToolbarFragmentActivity implements QuickMeetingOwnerDetailsFragment.OnFragmentDoneListener {

	@Override
	protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}

	@Override
	protected void bindFragments() {
		QuickMeetingOwnerDetailsFragment fragment = new QuickMeetingOwnerDetailsFragment();
        // The fragment reads the meeting's "ID" from these extras in initData.
        fragment.setArguments(getIntent().getExtras());
        setFragmentContent(fragment);
	}

	@Override
	protected void bindContents() {
		
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	public void onFragmentDone() {
		// Called by the fragment after a successful cancel, so closing this activity returns to
		// the previous screen.
		finish();
	}
}
