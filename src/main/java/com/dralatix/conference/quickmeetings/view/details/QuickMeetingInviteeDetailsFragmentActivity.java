/*
 * Hosts QuickMeetingInviteeDetailsFragment in a toolbar activity, passing it the launching
 * intent's extras, from which the fragment reads the meeting "ID".
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuickMeetingInviteeDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // bindContents and styleViews are empty here; the fragment itself is attached through
        // bindFragments.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        QuickMeetingInviteeDetailsFragment detailsFragment = QuickMeetingInviteeDetailsFragment.newInstance(getIntent().getExtras());
        setFragmentContent(detailsFragment, true);
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
    }
}
