/*
 * Hosts a MessagePagerFragment built from the launching intent's extras and fails fast when there
 * are none. Back presses first try to pop a fragment, and the search menu item is left for other
 * handlers.
 */
package com.dralatix.conference.messaging.view;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MessageBoxActivity extends QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate but before setup, so an activity started without extras stops
		// here instead of building a pager with no arguments.
		if (getIntent().getExtras() == null) {
			throw new IllegalArgumentException("Bundle must not be null");
		}

		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
    protected void bindFragments() {
        Bundle args = getIntent().getExtras();
		MessagePagerFragment messagePagerFragment = MessagePagerFragment.newInstance(args);
        setFragmentContent(messagePagerFragment);
    }

	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}

	@Override
	protected void bindContents() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.search:
				// Returning false leaves the search item unhandled here, so the menu event can
				// still reach the fragments.
				return false;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public void onBackPressed() {
		// The default back handling, which may finish the activity, runs only when popFragment
		// returns false.
		if (!popFragment()){
			super.onBackPressed();
		}
	}
}
