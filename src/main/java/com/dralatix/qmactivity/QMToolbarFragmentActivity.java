/*
 * Installs the layout's toolbar as the support action bar and colours the action bar, the
 * recent-tasks entry and the status bar from the style sheet's header colour. It also shows or
 * hides a loading spinner. setupActivity calls setToolbar first, so the action bar it then styles
 * is the layout toolbar. The toolbar and progress bar fields filled there are reused by the
 * subtitle and spinner methods, which do nothing when those views are missing from the layout.
 */
package com.dralatix.qmactivity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;

public abstract class QMToolbarFragmentActivity extends QMActionBarFragmentActivity implements QMInterface,
												  QMFragmentManager, ObservableSubject, AlertDialogFragmentListener{

	protected Toolbar mToolbar;
	protected ProgressBar mProgressBar;

	
	@Override 
	public void onCreate(Bundle savedInstanceState) {				
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void setupActivity() {
		// Must come first: the action bar styling below applies to whatever getSupportActionBar
		// returns, and only after this call is that the layout toolbar.
		setToolbar();

		setTitle(qmComponent);

		setBackground();

		ActionBar actionBar = getSupportActionBar();
		// Skipped when there is no action bar or it is hidden, so a screen without a visible bar
		// still sets its title and background.
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));

			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeActionContentDescription(getQMQuickEvent().getLocaler().getString(L.BUTTON_BACK));
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int headerBarColor = qmQuickEvent.getStyleSheet().getHeaderBarColor();

			setTaskDescription(new ActivityManager.TaskDescription(
					null,
					null,
					headerBarColor));

			Window window = getWindow();
			// Drawing system bar backgrounds and clearing translucent status are both needed for
			// setStatusBarColor below to take effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Example: a header colour with HSV value 0.8 gives a status bar value of 0.6, with
			// the same hue and saturation but darker.
			float[] hsv = new float[3];
			Color.colorToHSV(headerBarColor, hsv);
			hsv[2] *= 0.75; // darken the header colour for the status bar
			hsv[2] = Math.max(hsv[2], 0); // just to be safe.
			window.setStatusBarColor(Color.HSVToColor(hsv));
		}
	}

	protected void setToolbar(){
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar2);
		if(mProgressBar != null){
			// Tints the spinner white whatever the header colour is.
			mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		if(mToolbar != null){
			setSupportActionBar(mToolbar);
		}else{
			// No support action bar is set in this case, so the styling in setupActivity works on
			// whatever getSupportActionBar returns without it.
			QL.with(qmQuickEvent.getQMContext(), this).w("Toolbar not found");
		}
	}

	@Override
	public void resetActionBarCustomView(){
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.setDisplayShowCustomEnabled(false);
		}
	}
	
	@UiThread
	public void removeToolbarSubtitle(){
		if(mToolbar != null){
			mToolbar.setSubtitle("");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);			
	};

	@Override
	public void setLoadingProgressBarVisible(final boolean isVisible) {
		// Posted to the UI thread so callers on background threads can toggle the spinner. GONE
		// also frees the spinner's layout space.
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mProgressBar != null){
					if(isVisible){
						mProgressBar.setVisibility(View.VISIBLE);
					}else{
						mProgressBar.setVisibility(View.GONE);
					}
				}
			}			
		});		
	}
}
