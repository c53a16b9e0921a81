/*
 * Checks the quick event's version status behind the splash spinner and passes whether an upgrade
 * is forced back to the launching activity. onCreate runs setupActivity, styleViews and
 * bindContents in order, and bindContents starts a QMVersionStatusChecker with a callback. The
 * callback adds the forced-upgrade flag to this activity's own intent, sets that intent as
 * RESULT_OK data and finishes. The status value itself is not returned.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * Handles checking if a force upgrade needs to happen
 *
 * No callback is made; rely on onActivityResult with the "appForceUpgrade" boolean extra
 */
public class ForceUpgradeCheckActivity extends QMToolbarFragmentActivity {

	protected ProgressBar mSplashLoadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.splashscreen;
	}

	@Override
	protected void setupActivity() {
		this.mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
		if(mSplashLoadingProgressBar != null) {
			mSplashLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	protected void bindFragments() {

	}

	@Override
	protected void bindContents() {
		TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
		QMQuickEvent startupEvent = getQMQuickEvent();
		// The same quick event is passed for both event arguments, and the checker is run with an
		// empty argument array.
		new QMVersionStatusChecker(this, startupEvent,startupEvent , getCheckStatusCallback()).execute(new String[0]);
	}

	private QMVersionStatusChecker.SimpleStatusCheckCallback getCheckStatusCallback() {
		return new QMVersionStatusChecker.SimpleStatusCheckCallback() {

			@Override
			public void AppStatusResponse(DataUpdateCheckVersionStatusType status, boolean forcedUpgrade) {
				Bundle results = new Bundle();
				results.putBoolean("appForceUpgrade", forcedUpgrade);
				// Returning the launching intent as result data also sends back the extras it
				// arrived with, such as the redirect intent that
				// AppStartupFlowActivity.startActivityForResult added and its onActivityResult
				// reads again.
				Intent data = getIntent();
				data.putExtras(results);
				setResult(RESULT_OK, data);
				finishActivity();
			}
		};
	}

	/**
	 * No result is set here; the status callback sets it just before calling this.
	 */
	private void finishActivity() {
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	protected void styleViews() {

	}
}
