/*
 * Builds the screen in onCreate in a fixed order: setupActivity, then bindContents for the title,
 * then styleViews. bindFragments asks qmComponent for its main fragment. When there is no
 * component or no fragment, it logs a warning instead of failing, so the screen simply stays
 * empty.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;

/**
 * Generic list host: shows the main (list) fragment of the component named by the "component_id"
 * extra, given the launching extras as its arguments.
 */
public class QMStandardListFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        if (qmComponent == null) {
            QL.with(qmContext, this).w("QMStandardListFragmentActivity has no component to list.");
            return;
        }
        Bundle extras = getIntent().getExtras();
        // Missing extras become an empty Bundle, so the component always receives non-null
        // arguments.
        QMFragment fragment = qmComponent.getMainFragment(extras != null ? extras : new Bundle());
        if (fragment != null) {
            setFragmentContent(fragment);
        } else {
            QL.with(qmContext, this).w("Component " + qmComponent.getName() + " has no list fragment.");
        }
    }

    @Override
    protected void bindContents() {
        setTitle(qmComponent);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Screen analytics are off here; the hosted list fragment reports itself as active
        // instead.
        return false;
    }
}
