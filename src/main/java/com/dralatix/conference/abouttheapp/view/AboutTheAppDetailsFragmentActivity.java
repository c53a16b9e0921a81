/*
 * Hosts a component's main fragment inside a basic list-fragment layout, building it from the
 * launching intent's extras, and logs a warning when the component supplies none.
 */
package com.dralatix.conference.abouttheapp.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class AboutTheAppDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        // A component whose getMainFragment returns null, as QMAboutTheAppComponent's does, only
        // causes a warning to be logged, and the layout stays without fragment content.
        QMFragment listFragment = this.qmComponent.getMainFragment(getIntent().getExtras());
        if (listFragment != null) {
            setFragmentContent(listFragment);
        } else {
            String message = "Activity does not have a main fragment.";
            QL.with(this.qmContext, this).w(message);
        }
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }
}
