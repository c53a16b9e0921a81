/*
 * Shows an about screen titled with a localized label, whose body is a web fragment built from the
 * launching intent's extras. Holding the toolbar down for more than three seconds opens the
 * developer settings screen and passes it the current event's app id. The screen also opts out of
 * the screen-active analytics report.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.quickstart.localization.L;

public class QMAboutActivity extends QMToolbarFragmentActivity {
	
	private long lastTime;
	private int longClickDuration = 1000 * 3; //3 seconds
	private Context mContext;

	@Override
	protected int getActivityLayout() {
		return R.layout.about_activity;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
	}

	@Override
	protected void bindFragments() {
		Bundle bundle = getIntent().getExtras();
		// Without extras no fragment is set, and only a warning is logged.
		if (bundle != null) {
			setFragmentContent(QMWebFragment.newInstance(bundle));
		} else {
			QL.with(qmContext, this).w("WebView: no bundle was supplied to QMAboutActivity.");
		}
	}
	
	@Override
	public void setupActivity() {
		super.setupActivity();
		mContext = this;
	}

	@Override
	protected void bindContents() {
		mToolbar.setTitle(localer.getString(L.LABEL_ABOUT));	
		mToolbar.setOnTouchListener(new View.OnTouchListener() {
			/** Holding the toolbar longer than longClickDuration opens the developer settings. */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for the down event keeps the touch stream coming, so the matching
				// up event reaches this listener.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					lastTime = System.currentTimeMillis();
				} else {
					if(event.getAction()==MotionEvent.ACTION_UP){
						// The elapsed time must strictly exceed 3000 ms: a release after 3500 ms
						// opens the settings, while one after 2000 ms does nothing, and both
						// return false.
						if((System.currentTimeMillis() - lastTime) > longClickDuration) {
							Bundle args = new Bundle();
							args.putString("snapEventAppId", qmQuickEvent.getAppId());
							Intent intent = new Intent(mContext, QMDeveloperSettingsFragmentActivity.class);
							intent.putExtras(args);
							mContext.startActivity(intent);
							return false;
						} else {
							return false;
						}
					}
				}
				return true;
			}
		});
	}
	
	@Override
	protected void styleViews() {
		
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

}
