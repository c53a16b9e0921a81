/*
 * Hosts SurveyOpenEndedFragment in a toolbar activity and passes the launching intent's extras to
 * it as its arguments. The back key and the home item are left to the fragment, which decides
 * whether to prompt about unsaved text before closing.
 */
package com.dralatix.conference.surveys.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SurveyOpenEndedFragmentActivity extends QMToolbarFragmentActivity {
	
	SurveyOpenEndedFragment mSurveyOpenEndedFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}
	
	@Override
	protected void bindFragments() {
		mSurveyOpenEndedFragment = new SurveyOpenEndedFragment();
		mSurveyOpenEndedFragment.setArguments(getIntent().getExtras());
		setFragmentContent(mSurveyOpenEndedFragment);
	}

	@Override
	protected void bindContents() {
		// Reads back the fragment now shown in the content area, so later back-key calls reach
		// that instance.
		mSurveyOpenEndedFragment = getCurrentFragmentContent(SurveyOpenEndedFragment.class);
	}

	@Override
	protected void styleViews() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	// Only the first key-down of a back press is forwarded; auto-repeat events are
	    	// ignored. Every key returns false.
	    	if (event.getRepeatCount() == 0) {
	    		mSurveyOpenEndedFragment.onBackPressed();
	    	}
	        return false;
	    }
	    return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Returning false lets the framework pass the home item on to the fragment's
			// onOptionsItemSelected and its unsaved-answer check.
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}
}
