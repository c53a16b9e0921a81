/*
 * Creates the form fragment from the launching intent's extras, and sends back presses to it
 * before the default handling.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the new-meeting form; back goes through the form so unsent input is not lost unasked.
 */
public class QuickMeetingNewMeetingDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private QuickMeetingNewMeetingDetailsFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        mFragment = QuickMeetingNewMeetingDetailsFragment.newInstance(getIntent().getExtras());
        setFragmentContent(mFragment, true);
    }

    @Override
    protected void bindContents() {
        // Points mFragment at the fragment currently in the content area, whichever way it got
        // there, so back presses reach the live form.
        mFragment = getCurrentFragmentContent(QuickMeetingNewMeetingDetailsFragment.class);
    }

    @Override
    public void onBackPressed() {
        // When the form shows its discard dialog it returns true and the back press ends here.
        // Otherwise the default behaviour leaves the screen.
        if (mFragment != null && mFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
    }
}
