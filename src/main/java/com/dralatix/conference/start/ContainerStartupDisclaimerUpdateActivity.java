/*
 * Refreshes the container's disclaimer component behind the splash spinner and then finishes with
 * RESULT_OK. onCreate runs setupActivity, styleViews and bindContents in that order; bindContents
 * looks up the disclaimer component and either starts a refresh whose callback finishes the
 * activity or finishes at once when the component is absent. The result is RESULT_OK in both
 * cases, whatever the refresh reports.
 */
package com.dralatix.conference.start;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

public class ContainerStartupDisclaimerUpdateActivity extends QMToolbarFragmentActivity {

	protected ProgressBar mSplashLoadingProgressBar;
	QMMultiEventManager multiEventManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// setupActivity must run before bindContents, which shows the progress bar found here.
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bus registration is limited to the time between onStart and onStop.
		QMEventBus.getInstance().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.splashscreen;
	}

	@Override
	protected void setupActivity() {
		mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
		if(mSplashLoadingProgressBar != null) {
			mSplashLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
		}

		multiEventManager = appComponent.getMultiEventManager();
	}

	@Override
	protected void bindFragments() {

	}

	@Override
	protected void bindContents() {
		TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
		// The component is looked up by its key among the container quick event's components and
		// cast to QMDisclaimerComponent.
		QMDisclaimerComponent refresher = (QMDisclaimerComponent) getMultiEventManager()
				.getContainerQuickEvent()
				.getQMComponentsByKey()
				.get(QMDisclaimerComponent.getComponentKey());
		if(refresher != null) {
			refresher.refresh(getDisclaimerRefreshCallback());
		} else {
			// With no disclaimer component there is nothing to refresh, so the step ends
			// immediately and startup carries on.
			finishActivity();
		}
	}

	private QMCallback getDisclaimerRefreshCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean result, Exception error) {
				// Result and error are ignored, so a failed refresh still finishes with RESULT_OK.
				finishActivity();
			}
		};
	}

	private void finishActivity() {
		// Disabling the transition animation keeps the splash screen steady when returning to the
		// startup activity.
		overridePendingTransition(0, 0);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void styleViews() {

	}
}
