/*
 * Hosts the session check-in details fragment in a toolbar activity, passing the launching
 * intent's extras through as the fragment's arguments so the fragment receives the same bundle.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SessionCheckInFragmentActivity extends QMToolbarFragmentActivity {

    //***********************************************************
    //			Activity Lifecycle
    //***********************************************************

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupActivity runs first; the bind and style hooks that follow are overridden below to
        // do nothing.
        setupActivity();
        bindContents();
        styleViews();

    }

    //***********************************************************
    //			QMActivity Methods (TEMPLATE)
    //************************************************************

    protected int getActivityLayout(){
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void bindFragments(){
		SessionCheckInDetailsFragment fragmentToAdd = new SessionCheckInDetailsFragment();
		fragmentToAdd.setArguments(getIntent().getExtras());
		setFragmentContent(fragmentToAdd);
    }

	@Override
	protected void bindContents() {}

	@Override
	protected void styleViews() {}

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Screen-active analytics are turned off for this host activity.
        return false;
    }

}
