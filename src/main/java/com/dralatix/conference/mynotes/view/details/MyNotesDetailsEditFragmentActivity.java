/*
 * Hosts the note edit fragment inside a toolbar activity and passes the launching intent's extras
 * to it as arguments. The hardware back key and the home item are left to the fragment, so its
 * unsaved-text check runs first.
 */
package com.dralatix.conference.mynotes.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyNotesDetailsEditFragmentActivity extends QMToolbarFragmentActivity {

	MyNotesDetailsEditFragment  mMyNotesEditFrag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		// On recreation the fragment is restored by the framework; it is looked up here in both cases.
		bindContents();
		styleViews();
	}

	@Override
	protected void bindFragments() {
		mMyNotesEditFrag = new MyNotesDetailsEditFragment();
		// The intent extras become the fragment's arguments, so the keys that initData reads must
		// be set by whoever starts this activity.
		mMyNotesEditFrag.setArguments(getIntent().getExtras());
		setFragmentContent(mMyNotesEditFrag);		
	}

	@Override
	protected void bindContents() {
		mMyNotesEditFrag = getCurrentFragmentContent(MyNotesDetailsEditFragment.class);
	}

	@Override
	protected void styleViews() {
		// let mMyNotesEditFrag do this
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back event of a press is forwarded. This method returns false for every
		// key and ignores the fragment's result.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			mMyNotesEditFrag.onBackPress();
			return false;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case android.R.id.home:
		    	// Returning false leaves the home item unhandled here, so the framework passes it
		    	// on to the fragment's onOptionsItemSelected.
		    	return false;
		    default:
		    	return super.onOptionsItemSelected(item);
	    }
	}

	@Override
    public boolean shouldReportScreenIsActiveAnalytics(){
        return false;
    }

	@Override
	public void onBackPressed() {
		// Goes straight to the previous state without consulting the fragment's unsaved-text
		// check.
		requestReturnToPreviousState();
	}

    @Override
    protected int getActivityLayout() {
	    return R.layout.fragment_activity_basic;
    }
}
