/*
 * Opens a URL taken from the intent extras in a custom tab when possible, and otherwise shows a
 * web fragment under the toolbar. onCreate runs setup, binding and styling in that order;
 * bindFragments makes the choice between the two.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

public class QMWebActivity extends QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected int getActivityLayout() {
	    return R.layout.list_fragment_activity_basic;
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		// Screen-active analytics are off here; a successful custom-tab launch reports its own
		// analytics in bindFragments.
		return false;
	}

	@Override
	protected void bindFragments() {
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            ActivityUtility.isOnlineForAction(this);
            boolean showFragment = true;

			String url = QMWebFragment.getUrl(qmComponent, bundle);
			// A custom tab is used only for a non-empty URL whose launch succeeds. The activity
			// then reports the visit under the component's analytics name and closes itself.
			if (!TextUtils.isEmpty(url) && ActivityUtility.launchCustomTab(this, getQMQuickEvent(), url)) {
                reportAnalytics(qmComponent.getAnalyticsName(), qmComponent.getComponentId(), url);
                showFragment = false;
                finish();
            }

			if (showFragment) {

				// Fallback when the URL is empty or no custom tab opened: the web fragment
				// receives the same extras bundle.
				setFragmentContent(QMWebSSOFragment.newInstance(bundle));
			}
        } else {
            QL.with(qmContext, this).w("WebView no bundle was supplied to the WebActivity");
        }
    }

	@Override
	protected void bindContents() {

	}

	@Override
	protected void styleViews() {
	}
}
