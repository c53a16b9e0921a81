/*
 * Hosts one PDFAnnotationFragment in a toolbar activity and leaves the back and home buttons to
 * that fragment instead of handling them itself.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class PDFAnnotationActivity extends QMToolbarFragmentActivity{

	private PDFAnnotationFragment mFragment;
	
	@Override	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setupActivity();
		bindContents();
		styleViews();
	}
	
	@Override
	protected void bindFragments() {
		mFragment = new PDFAnnotationFragment();
		// The intent extras, including the document ID and URL, become the fragment's arguments.
		mFragment.setArguments(getIntent().getExtras());
		setFragmentContent(mFragment);
	}

	@Override
	protected void bindContents() {
		// Reassigns mFragment to the fragment that getCurrentFragmentContent reports, which is the
		// one onBackPressed forwards to.
		mFragment = getCurrentFragmentContent(PDFAnnotationFragment.class);
	}

	@Override
	protected void styleViews() {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Returning false leaves home unhandled here, so the framework offers it to the
			// fragment's onOptionsItemSelected.
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the activity by default; the fragment's
        // helper decides what happens.
        mFragment.onBackPressed();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

}
