/*
 * Hosts the email-check screen using the shared detail-view machinery. initData takes the
 * EmailCheckHelper from the logon component and attaches it as the screen's helper.
 * onActivityResult returns to the previous state when the sign-up activity that helper started
 * comes back OK.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

@SuppressWarnings("deprecation")
public class EmailCheckFragment extends QMDetailsViewFragment {

	/**
	 * Request code the helper passes to startActivityForResult for sign-up; onActivityResult
	 * matches on it.
	 */
	static final int ATTENDEE_SIGN_IN           = 1500;

    protected EmailCheckHelper mHelper;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (qmComponent instanceof QMLogonComponent) {
			mHelper = ((QMLogonComponent)qmComponent).getEmailCheckHelper();
			mDetailViewFragmentHelper = mHelper;
			mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
		} else {
			throw new IllegalStateException("Invalid component used to start EmailCheckFragment");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && requestCode == ATTENDEE_SIGN_IN) {
			Intent callBackIntent = new Intent();
			// Copies this fragment's arguments into the result and notifies any loginCallback
			// receiver with code 0, then marks the activity OK before returning.
			callBackIntent.putExtras(getArguments());
			ResultReceiver resultReceiver = getArguments().getParcelable("loginCallback");
			if (resultReceiver != null) {
				resultReceiver.send(0, null);
			}
			getActivity().setResult(Activity.RESULT_OK, callBackIntent);
			requestReturnToPreviousState();
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
