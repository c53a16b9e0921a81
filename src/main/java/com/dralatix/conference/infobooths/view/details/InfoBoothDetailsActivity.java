/*
 * Shows an info booth's details by passing the launching intent's extras, unchanged, to a new web
 * fragment as its arguments.
 */
package com.dralatix.conference.infobooths.view.details;

import android.os.Bundle;

import com.dralatix.qmactivity.QMWebActivity;

public class InfoBoothDetailsActivity extends QMWebActivity{

	@Override
	protected void bindFragments() {
		Bundle fragmentArgs = getIntent().getExtras();		
		setFragmentContent(InfoBoothDetailsWebFragment.newInstance(fragmentArgs));
	}

}
