/*
 * Toolbar activity whose content is the venues component's detail fragment, requested with a null
 * object, on the basic list-fragment activity layout. A component that returns no detail fragment
 * leaves the content empty and only logs a warning.
 */
package com.dralatix.conference.venues.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the venue detail fragment (and the venue map image it may open) inside a toolbar activity.
 */
public class VenueDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs first; bindContents and styleViews are empty here.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        QMFragment detailFragment = qmComponent.getDetailFragment(this, null);
        if (detailFragment != null) {
            setFragmentContent(detailFragment);
        } else {
            QL.with(qmContext, this).w("VenueDetailsFragmentActivity does not have a details fragment");
        }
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
