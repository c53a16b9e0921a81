/*
 * Shows the logon screen on top of LogonBaseFragment and hands work to a LogonFragmentHelper.
 * Create and reset screens are launched for a result; an OK result either reports success to the
 * caller or refocuses the helper. On resume, a fingerprint scan starts when stored credentials and
 * opt-in allow it. Container logons get their own background styling.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class LogonFragment extends LogonBaseFragment {

	public static final String TAG = "com.dralatix.conference.logon.view.LogonFragment";

	

	/**
	 * Arguments must be set here, because onActivityResult copies them and reads the login
	 * callback from them.
	 */
	public static LogonFragment newInstance(Bundle arguments) {
		LogonFragment logonFragment = new LogonFragment();
		logonFragment.setArguments(arguments);
		return logonFragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	public boolean isMultiEvent() {
		// Multi-event mode needs a multi-event manager whose container event has containers
		// enabled; with no manager the answer is false.
		if (qmMultiEventManager != null) {
			return qmMultiEventManager.getContainerQuickEvent()
					.isContainerEnabled();
		} else {
			return false;
		}
	}

	/**
	 * The SSO component is looked up by its key; if none is registered, SSO counts as not
	 * configured.
	 */
	public boolean isSSOConfigured() {
		QMSingleSignOnComponent ssoComponent = ((QMSingleSignOnComponent) qmQuickEvent
				.getQMComponentsByKey().get(
						QMSingleSignOnComponent.getComponentKey()));
		if (ssoComponent != null) {
			return ssoComponent.isConfigured();
		} else {
			return false;
		}
	}

	/**
	 * Differs from changePassword only in the request-type constant and title. Both use
	 * PASSWORD_REQUEST_REQUEST_CODE, so an OK result refocuses the helper.
	 */
	public void createPassword() {
		Intent passwordIntent = qmQuickEvent.getQMUserManager().getLogOnComponent()
				.getPasswordRequestIntent(mContext);
		passwordIntent.putExtra("p4ssw0rdRequestType",
				QMLogonComponent.CREATE_P4SSW0RD);
		passwordIntent.putExtra("activity_title",
				localer.getString(L.LABEL_CREATE_PASSWORD_TITLE));
		startActivityForResult(passwordIntent,
				QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE);

	}

	public void changePassword() {
		Intent passwordIntent = qmQuickEvent.getQMUserManager().getLogOnComponent()
				.getPasswordRequestIntent(mContext);
		passwordIntent.putExtra("p4ssw0rdRequestType",
				QMLogonComponent.RESET_P4SSW0RD);
		passwordIntent.putExtra("activity_title",
				localer.getString(L.LABEL_UPDATE_PASSWORD_TITLE));
		startActivityForResult(passwordIntent,
				QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE);

	}

    /**
     * A custom tab is tried first; when launchCustomTab returns false, the URL opens in the device
     * browser.
     */
    public void viewCCPAWebsite() {
        String webUrl = qmQuickEvent.getQMUserManager().getLogOnComponent()
                .getCCPAUrl();
        if(!ActivityUtility.launchCustomTab(getActivity(), qmQuickEvent, webUrl)) {
            ActivityUtility.openInDeviceBrowser(getActivity(), webUrl);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped entirely, without reaching the parent class.
		if (resultCode == Activity.RESULT_OK) {
			Intent returnIntent = new Intent();
			returnIntent.putExtras(getArguments());
			if (requestCode == QMLogonComponent.PASSWORD_CHANGE_REQUEST_CODE) {
				// The caller's receiver, if any, is notified with code 0 before the activity's OK
				// result is set.
				ResultReceiver receiver = getArguments().getParcelable("loginCallback");
				if (receiver != null) {
					receiver.send(0, null);
				}
				getActivity().setResult(Activity.RESULT_OK, returnIntent);

			} else if(requestCode == QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE) {
                ((LogonFragmentHelper) mDetailViewFragmentHelper).refocus();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onResume() {
	    super.onResume();

        QMLogonComponent logonComponent = getQMQuickEvent().getQMUserManager().getLogOnComponent();
        // Auto-scan needs all four conditions: a stored encrypted value, fingerprint hardware, a
        // stored opt-in and a stored user name.
        boolean loginWithFingerprint = !TextUtility.isEmpty(logonComponent.getFingerprintEncryptedP4ssw0rd( mContext )) &&
                logonComponent.isFingerprintAuthAvailable( getActivity() ) &&
                logonComponent.isFingerprintOptin( mContext ) &&
                !TextUtility.isEmpty(logonComponent.getFingerprintUserName( mContext ));

        if(loginWithFingerprint) {
            // Posted: the prompt adds its own fragment, which the fragment manager refuses while it resumes this one.
            getView().post(((LogonFragmentHelper) mDetailViewFragmentHelper)::scanFingerPrint);
        }
	}

	@Override
	protected void styleViews() {

		// Non-container logons keep the parent styling. Container logons use a blurred container
		// background on transparent themes and the bundled master background otherwise.
		if (!getQMQuickEvent().isContainerLogin()) {
			super.styleViews();
		} else {

			if (getStyleSheet().isThemeTransparent()) {
				Drawable backgroundBlurred = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
				mView.setBackgroundDrawable(backgroundBlurred);
			} else {
				Drawable backgroundDrawable = getResources().getDrawable(R.drawable.bg_master_app);
				mView.setBackgroundDrawable(backgroundDrawable);
			}
		}
	}

	/**
	 * The parameter type keeps the helper a LogonFragmentHelper, which onActivityResult and
	 * onResume cast to.
	 */
	protected void setQMDetailViewFragmentHelper(LogonFragmentHelper helper) {
		this.mDetailViewFragmentHelper = helper;
	}

}
