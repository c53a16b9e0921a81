/*
 * Hosts the interest list of one like-minded set. The fragment is created in bindFragments from
 * the intent extras. bindContents and styleViews have nothing to do, because the fragment shows
 * and styles everything.
 */
package com.dralatix.conference.likeminded.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts one LikeMindedInterestListFragment with the launching intent's extras ("component_id",
 * "ID" of the set, "activity_title") as its arguments.
 */
public class LikeMindedInterestFragmentActivity extends QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void bindFragments() {
		// Without extras the fragment gets an empty bundle, so its "ID" lookup falls back to -1.
		Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		setFragmentContent(LikeMindedInterestListFragment.newInstance(args));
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
