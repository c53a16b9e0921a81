/*
 * An activity that shows one fragment, the component's main fragment, inside a toolbar layout. It
 * registers itself on the app event bus in onCreate, unregisters in onDestroy, and does not report
 * screen-active analytics.
 */
package com.dralatix.conference.community.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class CommunityViewPagerActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base setup runs first, then binding and styling; both of these are empty here, so
        // all the content comes from bindFragments.
        setupActivity();
        bindContents();
        styleViews();
        // Registration happens only after the views are set up. The matching unregister in
        // onDestroy keeps the bus from holding on to a destroyed activity.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void bindFragments() {
        // No argument bundle is passed, so the fragment gets only what the component itself
        // supplies.
        setFragmentContent(qmComponent.getMainFragment(null));
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
}
