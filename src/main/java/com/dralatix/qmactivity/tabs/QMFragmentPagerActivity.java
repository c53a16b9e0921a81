package com.dralatix.qmactivity.tabs;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * A base class for Basic Activities showing a single QMFragment.
 *
 */
public class QMFragmentPagerActivity extends QMToolbarFragmentActivity {

    protected QMFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs, then styling, then content binding, so bindContents can read the fragment
        // that setup placed.
        setupActivity();
        styleViews();
        bindContents();
    }

    /**
     * Sets up the parameters for the Activity
     */
    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    /**
     * Layout used by this Activity.
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    protected void styleViews() {

    }

    /**
     * Bind Fragments loading the first Fragment. Overrided to set a default
     * Fragment that will be using from the Parent or set by a child class.
     */
    @Override
    protected void bindFragments() {
        // A null argument asks the component for its default main fragment.
        mFragment = getQMComponent().getMainFragment(null);
        setFragmentContent(mFragment);
    }

    /**
     * Bind Content. Picks up the Fragment currently set as the content.
     */
    @Override
    protected void bindContents() {
        // Reads the fragment back from the content area, so after recreation mFragment refers to
        // the instance actually shown, not a fresh one.
        mFragment = getCurrentFragmentContent(QMFragment.class);
    }
}
