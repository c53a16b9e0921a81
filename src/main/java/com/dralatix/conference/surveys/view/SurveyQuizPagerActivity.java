/*
 * Hosts the surveys component's main fragment in a basic toolbar layout, with onCreate running
 * setup, styling and binding in that order.
 */
package com.dralatix.conference.surveys.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SurveyQuizPagerActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void bindFragments() {
        // The content is whatever fragment the component returns as its main fragment when called
        // with null.
        setFragmentContent(getQMComponent().getMainFragment(null));
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void styleViews() {

    }
}
