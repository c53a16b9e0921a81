/*
 * Shows a single list fragment inside the basic fragment-activity layout. bindFragments passes the
 * launching intent's extras to that fragment as its arguments, so a landmark id placed there by
 * the caller, such as "activeRecordObjectID", reaches the fragment.
 */
package com.dralatix.conference.interactivemaps.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ObjectsLinkedToLandmarkFragmentActivity extends QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
	}

	@Override
	protected void bindFragments() {
		ObjectsLinkedToLandmarkListFragment fragment = ObjectsLinkedToLandmarkListFragment.newInstance(getIntent().getExtras());
		setFragmentContent(fragment);
	}

    @Override
    protected void bindContents() {

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
        // no content to style in this fragment activity
    }
}
