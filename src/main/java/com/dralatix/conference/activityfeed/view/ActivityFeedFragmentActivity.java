/*
 * Hosts the activity feed list screen. bindFragments passes ActivityFeedListFragment this
 * component's position in the layout icon map as "component_index" and its name as
 * "component_name", then sets that fragment as the content. The Twitter OAuth back-button
 * callback, bindContents and styleViews all do nothing here.
 */
package com.dralatix.conference.activityfeed.view;

import android.os.Bundle;

import com.dralatix.conference.twitter.view.TwitterOAuthFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ActivityFeedFragmentActivity extends QMToolbarFragmentActivity implements TwitterOAuthFragment.OnButtonSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setupActivity runs first; bindContents and styleViews follow but are empty in this
		// class.
		this.setupActivity();
		this.bindContents();
		this.styleViews();
	}

	@Override
	protected void bindFragments() {
		ActivityFeedListFragment fragment;
		Bundle activityFeedComponentBundle = new Bundle();
		// The component's order in the layout icon map becomes "component_index".
		int componentIndex = getQMQuickEvent().getLayout().getComponentIcons().get(qmComponent.getComponentId()).getOrder();
		activityFeedComponentBundle.putInt("component_index", componentIndex);
		activityFeedComponentBundle.putString("component_name", qmComponent.getName());
		
		fragment = ActivityFeedListFragment.newInstance(activityFeedComponentBundle);
		this.setFragmentContent(fragment);
	}

	@Override
	public void onBackButtonClicked() {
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

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		// This activity opts out of the "screen is active" analytics report.
		return false;
	}

	@Override
	protected boolean shouldRequestActionBarDeterminateProgressBar() {
		return true;
	}
}
