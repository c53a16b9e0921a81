/*
 * Hosts the profile detail fragment inside a toolbar activity. bindFragments asks qmComponent for
 * that fragment and sets it as the content, or logs a warning when none is returned.
 */
package com.dralatix.conference.settings.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyProfileDetailsFragmentActivity extends QMToolbarFragmentActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // After super.onCreate the hooks run in a fixed order: setup, then binding, then styling;
        // the latter two are empty here.
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }
	
	@Override
	protected void bindFragments() {
        // No arguments are passed, and a null result leaves the content area empty.
        QMFragment detailFragment = qmComponent.getDetailFragment(this, null);
        if(detailFragment != null) {
            setFragmentContent(detailFragment);
        } else {
            QL.with(qmContext, this).w("MyProfileDetailsFragmentActivity does not have a details fragment");
        }
	}
	
	@Override
	protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}
	
	@Override
	protected void bindContents() {
		
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		// Opts this screen out of the active-screen analytics report.
		return false;
	}
}
