/*
 * Toolbar activity that hosts the speakers component's detail fragment. onCreate runs
 * setupActivity, bindContents and styleViews in that order; the last two are empty here.
 * bindFragments sets the component's detail fragment as the content, or logs a warning when there
 * is none. Screen-level analytics are turned off for this activity, while the speaker fragment
 * reports its own.
 */
package com.dralatix.conference.speakers.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SpeakerDetailsFragmentActivity extends QMToolbarFragmentActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

	
	@Override
	protected void bindFragments() {
		// The fragment comes from the component rather than being created here, with null as the
		// second argument.
		QMFragment detailFragment = qmComponent.getDetailFragment(this, null);
		if(detailFragment != null) {
			setFragmentContent(detailFragment);
		} else {
			// Only logs a warning, so the activity stays open with no fragment content.
			QL.with(qmContext, this).w("SpeakerDetailsFragmentActivity does not have a details fragment");
		}
	}

	@Override
    protected void bindContents() {

    }
    
    /**
	 * Returns the layout of the activity
	 * @return resource id of the layout
	 */
    @Override
    protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}
    
    @Override
	protected void styleViews() {

    }

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		// Returns false, while SpeakerDetailsFragment returns true for its own fragment-level
		// report.
		return false;
	}
    
}
