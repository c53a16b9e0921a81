/*
 * Shows a full-screen black overlay with a progress bar and a message over a container view, and
 * swallows every touch so the UI below cannot be used until the overlay is removed. block()
 * creates the overlay, adds it under TAG and records that add on the back stack under the same
 * name, so unblock() can later pop it by that name. The indeterminate flag and text are set
 * straight into fields by getInstance and applied only when initUI builds the view. After that,
 * updateProgress drives a determinate bar.
 */
package com.dralatix.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;

public class UiBlockerFragment extends QMFragment {

	public static final String TAG = UiBlockerFragment.class.getName();

	private ProgressBar mProgressBar;
	private TextView mTextView;

	private String mText;

	private boolean mIsIndeterminate;

	/**
	 * Any fragment already tagged TAG is removed in the same transaction as the new add, so the
	 * container keeps a single overlay with that tag. commitAllowingStateLoss lets the commit go
	 * through even after the activity's state was saved.
	 */
	public static UiBlockerFragment block(FragmentManager fragmentManager, int containerViewId, boolean isIndeterminate, String value) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}

		UiBlockerFragment uiBlockerFragment = getInstance(isIndeterminate, value);
		fragmentTransaction.add(containerViewId, uiBlockerFragment, TAG);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		fragmentTransaction.addToBackStack(TAG);
		fragmentTransaction.commitAllowingStateLoss();

		return uiBlockerFragment;
	}

	private static UiBlockerFragment getInstance(boolean isIndeterminate, String text) {
		UiBlockerFragment fragment = new UiBlockerFragment();
		fragment.mIsIndeterminate = isIndeterminate;
		fragment.mText = text;
		return fragment;
	}

	/**
	 * POP_BACK_STACK_INCLUSIVE pops the entry named TAG and every entry above it, which undoes the
	 * add made by block(). Any exception is printed and swallowed.
	 */
	public static void unblock(FragmentManager fragmentManager) {
		try {
			fragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.ui_blocker;
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);

		mView.setBackgroundColor(Color.BLACK);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		mTextView = (TextView) mView.findViewById(com.pdftron.pdf.tools.R.id.textView);

		// Swallow all touches so the UI underneath stays blocked
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mProgressBar.setIndeterminate(mIsIndeterminate);

		String text = mText;
		// When mText equals L.ALERT_SETTING_LANGUAGE.name(), the LABEL_SETTING_LANGUAGE string
		// resource is shown in its place. Any other text is shown as given.
		if(TextUtils.equals(L.ALERT_SETTING_LANGUAGE.name(), mText)) {
			text = getString(R.string.LABEL_SETTING_LANGUAGE);
		}

		mTextView.setText(text);

		setLoadingProgressBarVisible(true);
	}

	@Override
	protected void styleViews() {
	}

	public void setText(String text) {
		TextUtils.isEmpty(text);
	}

	public void updateProgress(int percent) {
		// mProgressBar is assigned only in initUI, so this call before the view exists skips the
		// bar and only shows the loading indicator.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(percent);
		}
		setLoadingProgressBarVisible(true);
	}

	@Override
	public void onStop() {
		// Hides the loading indicator once the overlay is no longer visible.
		super.onStop();
		setLoadingProgressBarVisible(false);
	}

}
