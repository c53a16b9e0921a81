/*
 * A generic host. The fragment class comes from the intent and is built through the fragment
 * manager's factory, so any QMFragment subclass can be placed here. Back and the toolbar up button
 * are routed to the hosted fragment when it is a QMCommonPostFragment, and
 * requestReturnToPreviousState finishes the activity outright.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;

/**
 * Hosts one compose fragment, named by the "fragmentName" extra and given the intent extras as
 * its arguments. Back and up go through a {@link QMCommonPostFragment} so unsent text is not lost
 * without asking.
 */
public class QMCommonPostActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        String fragmentName = getIntent().getStringExtra("fragmentName");
        // With no class name there is nothing to show, so the screen closes straight away.
        if (fragmentName == null) {
            QL.with(qmContext, this).w("QMCommonPostActivity started without a fragmentName");
            finish();
            return;
        }
        // The class must be reachable from this class loader. A class that is not a QMFragment
        // fails the cast below with a ClassCastException.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentName);
        // The whole extras bundle, fragmentName included, becomes the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        setFragmentContent((QMFragment) fragment);
    }

    private QMCommonPostFragment getPostFragment() {
        return getCurrentFragmentContent(QMCommonPostFragment.class);
    }

    @Override
    public void onBackPressed() {
        QMCommonPostFragment fragment = getPostFragment();
        // The fragment decides whether to ask about discarding; normal back handling applies only
        // when no post fragment is showing.
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaving the compose screen closes it, even while a dialog (such as the upload progress) sits
     * on the fragment back stack.
     */
    @Override
    public void requestReturnToPreviousState() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is treated exactly like back, so the discard question also guards the toolbar arrow;
        // other items go to the base class.
        if (item.getItemId() == android.R.id.home && getPostFragment() != null) {
            getPostFragment().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getActivityLayout() {
        // Only the content container of this layout is used, filled through setFragmentContent.
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }
}
