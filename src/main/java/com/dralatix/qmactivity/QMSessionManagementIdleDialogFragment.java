/*
 * Asks the current user to re-enter their password, then logs on again or logs out. onCreate
 * registers with the event bus and onDestroy unregisters. A successful logon event sets a flag, so
 * the dialog dismisses itself at the next onResume. The login button's listener is attached in
 * onShow, so a failed attempt keeps the dialog open and shows an error toast. The login callback
 * hides the progress bar on the UI thread before acting on the result.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.event.QMLogOnEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class QMSessionManagementIdleDialogFragment extends QMDialogFragment {
	
	public static final String TAG = "sessionManagementIdleDialog";
	
	private TextView mInstructionsTextView;
	private EditText mPasswordEditText;
	private ProgressBar mProgressBar;
	
	private AlertDialog mDialog;
	
	private QMLogonComponent mLogonComponent;
	private QMUserManager mUserManager;
	
	/**
	 * Set from the bus event and read in onResume, so a success that arrives while the fragment is
	 * paused still closes it later.
	 */
	private boolean mShouldDismissOnResume = false;
	
	public static QMSessionManagementIdleDialogFragment newInstance(Bundle b) {
		QMSessionManagementIdleDialogFragment f = new QMSessionManagementIdleDialogFragment();
		// A null Bundle is replaced, so getArguments is never null for instances built here.
		if (b == null) {
			b = new Bundle();
		}
		f.setArguments(b);
		return f;
	}
		
	@Override
	public void initData() {
		super.initData();
		mLogonComponent = (QMLogonComponent) this.qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		mUserManager = qmQuickEvent.getQMUserManager();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        QMEventBus.getInstance().register(this);
    }
	
	@Subscribe
	public void onLoggedInEvent(QMLogOnEvent logOnEvent) {
		// Failed logon events are ignored and leave the dialog in place.
		if (logOnEvent.logInSuccess) {
			mShouldDismissOnResume = true;
		}
	}
	
	@Override
	 public void onResume() {
        super.onResume();

        if (mShouldDismissOnResume) {
            // Allowing state loss avoids an exception if the host has already saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        QMEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mView = getActivity().getLayoutInflater().inflate(R.layout.session_management_idle_dialog_fragment, null);
		
		mInstructionsTextView = (TextView) mView.findViewById(R.id.sessionManagementPasswordTextView);
		mPasswordEditText = (EditText) mView.findViewById(R.id.sessionManagementPasswordEditText);
		mPasswordEditText.setFocusable(true);
		mPasswordEditText.requestFocus();
		mProgressBar = (ProgressBar) mView.findViewById(R.id.sessionManagementProgressBar);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		builder.setView(mView);
		// The listener is null here, because AlertDialog's built-in button handling would dismiss
		// the dialog. The real listener is set in onShow.
		builder.setPositiveButton(mLocaler.getString(L.BUTTON_LOGIN), null);
		builder.setNegativeButton(mLocaler.getString(L.BUTTON_LOGOUT), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The logout callback is null, so the next screen starts at once without waiting
				// for the logout to finish.
				mLogonComponent.logOutRPC(mContext, null);
				Intent intent = mLogonComponent.getIntentAfterLogout(mContext);
		    	startActivity(intent);
			}
		});
		mDialog = builder.create();
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				
                // getButton only returns the button once the dialog is shown, which is why this
                // wiring happens inside onShow.
                Button authenticateButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                authenticateButton.setOnClickListener(new View.OnClickListener() {
                	
                    @Override
                    public void onClick(View v) {
                    	// The username comes from the user manager, so only the password is typed
                    	// here.
                    	mLogonComponent.logOn(mContext, getLogInCallback(), mUserManager.getUserUsername(), mPasswordEditText.getText().toString(), false,
								null);
                        runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						});
                    }
                });
			}
		});
		mDialog.setTitle(mLocaler.getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_TITLE));
		mInstructionsTextView.setText(mLocaler.getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_MESSAGE));
		// Makes the fragment non-cancelable, so Back and outside touches do not close it. The user
		// must choose login or logout.
		setCancelable(false);
		return mDialog;
	}
	
	
	private QMCallback<Boolean> getLogInCallback() {
		return new QMCallback<Boolean>() {
			@Override public void done(final Boolean success, final Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressBar.setVisibility(View.GONE);
						if (success) {
							// Records the current time as the user's last-seen moment before
							// closing the dialog.
							mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
							mDialog.dismiss();
						} else {
							NetworkManagerException ne = (NetworkManagerException) e; 
							// The error text is the response data mapped through the localizer.
							String errorMessage = mLocaler.getStringFromRPCKey(ne.getResponseData());
							ActivityUtility.showSmartToastMessage(mContext, errorMessage);
						}
					}
				});
			}
		};
	}
}
