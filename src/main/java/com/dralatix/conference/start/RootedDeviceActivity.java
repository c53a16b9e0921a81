/*
 * A splash-derived screen that checks for root access off the main thread. It then either shows a
 * localized modified-device alert or finishes with RESULT_OK. bindContents finds the alert views
 * and fills their text from the event's localizer, falling back to the app's string resources.
 * onStart starts a new check every time the activity starts, and the result reaches the callback
 * on the main thread through onPostExecute.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.SplashActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.stericson.RootShell.RootShell;

public class RootedDeviceActivity extends SplashActivity {

	private ViewGroup alertLayout;
	private TextView alertTitle;
	private TextView alertText;
    
    @Override
    protected void bindContents() {
        alertLayout = (ViewGroup) findViewById(R.id.alertLayout);
        alertTitle = (TextView) findViewById(R.id.modifiedDeviceTitle);
        alertText = (TextView) findViewById(R.id.modifiedDeviceText);
        alertTitle.setText(getQMQuickEvent().getLocaler().getContainerString(L.ALERT_MODIFIED_DEVICE_TITLE, getString(R.string.ALERT_MODIFIED_DEVICE_TITLE)));
        alertText.setText(getQMQuickEvent().getLocaler().getContainerString(L.ALERT_MODIFIED_DEVICE, getString(R.string.ALERT_MODIFIED_DEVICE)));
    }

	private static class CheckRooted extends AsyncTask<Void, Void, Boolean> {

		private final OnFinish mCallback;

		CheckRooted(OnFinish callback) {
			mCallback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Any exception thrown by RootShell counts as not rooted, so a failing check lets the
			// user continue.
			Boolean toReturn = false;

			try {

				toReturn = RootShell.isAccessGiven();

			} catch (Exception ignore) {
			}

			return toReturn;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A null result is turned into false before it reaches the callback.
			mCallback.finishTask(result == null ? false : result);
		}

	}

    @Override
    public void onStart() {
    	super.onStart();

		new CheckRooted(new OnFinish() {

			@Override
			public void finishTask(boolean result) {
				if (result) {
					alertLayout.setVisibility(View.VISIBLE);
				} else {
					// Finishing is skipped if the activity is already being destroyed or finished,
					// since the task can complete after that point.
					if (!isDestroyed() && !isFinishing() ) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				}

			}
		}).execute();

    }

    @Override
    public int getActivityLayout() {
        return R.layout.rooted_device;
    }

	private interface OnFinish {
		void finishTask(boolean result);
	}
}
