package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.conference13.R;

/**
 * A fragment activity to be extended for creating test fragment activities.
 * These test activities can be created for viewing the contents of fragments.
 */
public class TestQMActionBarFragmentActivity extends QMActionBarFragmentActivity {

	@Override
    protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs right after creation, then binding, then styling; subclasses fill the empty
		// hooks.
		setupActivity();
		bindContents();
		styleViews();
	}

    @Override
    protected void bindFragments() {
        //Override to bind test fragment
    }

	@Override
    protected void bindContents() {
		//Override this method to setup content of your fragment
	}
	
	@Override
    protected void styleViews() {
		// Style views once created
	}

}
