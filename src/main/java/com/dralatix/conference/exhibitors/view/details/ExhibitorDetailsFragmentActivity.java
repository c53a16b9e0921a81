/*
 * Hosts the exhibitor details screen inside the basic list fragment layout, placing the detail
 * fragment supplied by qmComponent as its content. It implements the phone dialog's listener and
 * opens the dialer with the chosen number. On API 23 and above, tapping the toolbar's home item
 * first hides the soft keyboard if text input is active.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.ActivityUtility;

public class ExhibitorDetailsFragmentActivity extends QMToolbarFragmentActivity implements ExhibitorDetailsPhoneNumberDialogFragment.ExhibitorChoosePhoneNumberSelectedListener{

	@Override
	public void onCreate(Bundle savedInstanceState){
		// bindContents and styleViews are empty overrides here, so setupActivity does the actual
		// setup after the base onCreate.
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void bindContents(){
	}

    @Override
	protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}

	@Override
	protected void bindFragments(){
		// A null fragment is only logged as a warning. The screen is then left without detail
		// content instead of failing.
		QMFragment f = qmComponent.getDetailFragment(ExhibitorDetailsFragmentActivity.this, null); 
		if(f != null) {
			setFragmentContent(f);
		} else {
			QL.with(qmContext, this).w("ExhibitorDetailsFragmentActivity does not have a details fragment.");
		}
	}

	@Override
	protected void styleViews() {
	}

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

	@Override
	public void phoneNumberSelected(String number) {
		if(number != null){
			// A null choice is ignored. Otherwise the number is wrapped in a tel: URI, so 5551234
			// becomes tel:5551234.
			ActivityUtility.dialNumber(this, Uri.parse("tel:"+number));
		}
	}

	 public void phoneNumberDialogDismissed() {
	    }

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Hide the soft keyboard when navigating up
			if (Build.VERSION.SDK_INT >= 23) {
				if (item.getItemId() == android.R.id.home) {
					final InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is toggled only while it is accepting text, so a hidden
					// keyboard is not brought up. The item is passed to super in every case.
					if (keyboard.isAcceptingText()) {
						keyboard.toggleSoftInput(0, 0);
					}
				}
			}
			return super.onOptionsItemSelected(item);
		}
}
