/*
 * Thin host activity. onCreate runs setupActivity, bindContents and styleViews, and the single map
 * fragment is built in bindFragments from the intent extras; bindContents has nothing of its own
 * to bind.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts one InteractiveMapDetailsSingleFragment with the launching intent's extras
 * ("map_record_ID", "landmark_record_ID", "is_seating_map") as its arguments.
 */
public class InteractiveMapDetailsFragmentActivity extends QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void bindFragments() {
		// An empty Bundle stands in when the intent has no extras, so the fragment never receives
		// null arguments.
		Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		setFragmentContent(InteractiveMapDetailsSingleFragment.newInstance(args));
	}

	@Override
	protected void bindContents() {

	}

	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}

	/**
	 * For the search item this returns false without calling super, which leaves the selection to
	 * be handled by the fragment's own onOptionsItemSelected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The map's search item belongs to the fragment (landmarks on this map), not the universal search.
		return item.getItemId() != R.id.search && super.onOptionsItemSelected(item);
	}

	@Override
	protected void styleViews() {
		// no content to style in this fragment activity
	}
}
