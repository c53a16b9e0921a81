/*
 * Validates a pin code entered by the user and sends it either to a web service or to local
 * storage, depending on the component's "isSync" field. submitPin is the entry point: it rejects
 * an empty pin with a toast, asks the subclass's validateSubmittedPin, and then calls
 * submitPinRemotely or submitPinLocally. On the remote path, a successful submission triggers
 * syncMyPinCodeEntities, a second web call whose callback reports refresh success or error to the
 * subclass. Both remote calls first check connectivity, which toasts and sends nothing when
 * offline. They show the view helper's loading bar before the request and hide it in their
 * callback.
 */
package com.dralatix.common;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Subclasses supply validation, both web-service calls, local saving and the view helper; T
 * carries the pin and F is the fragment the helper drives.
 */
public abstract class QMPinCodeComponent<T extends QMPinCodeArguments, F extends QMFragment> extends QMComponentBase {

	private static final String QM_COMPONENT_INPUT_IS_SYNC = "isSync";
	private static final String QP_COMPONENT_INPUT_CODE_TYPE = "codeType";

	public QMPinCodeComponent(Context context, QMQuickEvent QuickEvent) {
		super(context, QuickEvent);
	}

	/**
	 * Returns false only when the pin is empty or fails subclass validation. A true result does
	 * not mean success: when offline the remote path sends nothing, and a remote outcome arrives
	 * later through onSubmitPinSuccess or onSubmitPinError.
	 */
	public boolean submitPin(Context context, T qmPinCodeArguments) {
		return validateAndSubmitPin(context, qmPinCodeArguments);
	}

	/**
	 * The toast is wrapped in a Runnable handed to ActivityUtility.runOnUiThread rather than shown
	 * directly.
	 */
	protected void displayMessage(final Context context, final String message) {
		ActivityUtility.runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				ActivityUtility.showSmartToastMessage(context, message);
			}
		});
	}

	protected abstract void onSubmitPinSuccess(Context context, T qmPinCodeArguments, String pinCode);

	protected abstract void onSubmitPinError(Context context, T qmPinCodeArguments, NetworkManagerException ex);

	/**
	 * Only a case-insensitive "yes" turns on remote submission: "YES" gives true, while "true", an
	 * empty or missing value, or an exception from getField gives false.
	 */
	public boolean isSync() {
		boolean isSyncValue = false;
		try {
			String stringIsSync = getField(QM_COMPONENT_INPUT_IS_SYNC);
			if (!TextUtils.isEmpty(stringIsSync)) {
				isSyncValue = stringIsSync.equalsIgnoreCase("yes");
			}
		} catch (Exception ex) {
			QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse isSync value from the component - default to 'false' option");
			isSyncValue = false; // this is our default value
		}
		return isSyncValue;
	}

	protected abstract boolean validateSubmittedPin(Context context, T qmPinCodeArguments);

	private boolean validateAndSubmitPin(Context context, T qmPinCodeArguments) {
		// An empty or null pin is rejected before subclass validation, so on this path
		// validateSubmittedPin only sees a non-empty pin.
		if (TextUtils.isEmpty(qmPinCodeArguments.pin)) {
			String message = L.getString(context, L.ALERT_EMPTY_CODE_SUBMIT);
			displayMessage(context, message);
			return false;
		}

		if (!validateSubmittedPin(context, qmPinCodeArguments)) {
			return false;
		}

		// The isSync field is read again on every submission, so a change to it applies from the
		// next call.
		if (isSync()) {
			submitPinRemotely(context, qmPinCodeArguments);
		} else {
			submitPinLocally(context, qmPinCodeArguments);
		}
		return true;
	}

	protected void submitPinRemotely(Context context, T qmPinCodeArguments) {
		// When offline, no request is made and the progress bar stays hidden; isOnline has already
		// toasted the no-connection message.
		if (isOnline(context)) {
			setLoadingProgressBarVisible(true);
			submitPinWebService(context, qmPinCodeArguments, submitPinCallback(context, qmPinCodeArguments));
		}
	}

	protected abstract void submitPinWebService(Context context, T qmPinCodeArguments, QMCallback<String> callback);

	public boolean isOnline(Context context) {
		boolean isOnline = ActivityUtility.isOnline(context);
		if (!isOnline) {
			String message = L.getString(context, L.ALERT_NO_CONNECTION_MESSAGE);
			displayMessage(context, message);
		}
		return isOnline;
	}

	private void setLoadingProgressBarVisible(boolean loadingProgressBarVisible) {
		// A null view helper is tolerated here, so visibility changes are dropped when no helper
		// is attached.
		if (getPinCodeFragmentViewHelper() != null) {
			getPinCodeFragmentViewHelper().setLoadingProgressBarVisible(loadingProgressBarVisible);
		}
	}

	/**
	 * The bar is hidden before branching, so it clears on both outcomes. A non-null exception is
	 * cast to NetworkManagerException for onSubmitPinError. On success the subclass is told first,
	 * and then the entities are resynced, which shows the bar again.
	 */
	private QMCallback<String> submitPinCallback(final Context context, final T qmPinCodeArguments) {
		return new QMCallback<String>() {
			@Override
			public void done(String pinCode, Exception exception) {
				setLoadingProgressBarVisible(false);
				if (exception != null) {
					NetworkManagerException networkManagerException = (NetworkManagerException) exception;
					onSubmitPinError(context, qmPinCodeArguments, networkManagerException);
				} else {
					onSubmitPinSuccess(context, qmPinCodeArguments, pinCode);
					syncMyPinCodeEntities(context);
				}
			}
		};
	}

	protected abstract void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback);

	public void syncMyPinCodeEntities(Context context) {
		if (isOnline(context)) {
			setLoadingProgressBarVisible(true);
			syncMyPinCodeEntitiesWebService(context, syncMyPinCodeEntitiesCallback(context));
		}
	}

	protected abstract void onMyPinCodeEntitiesRefreshSuccess(Context context);

	protected abstract void onMyPinCodeEntitiesRefreshError(Context context, Exception exception);

	/**
	 * When success is false and there is no exception, neither subclass hook is called and only
	 * the progress bar is hidden.
	 */
	private QMCallback<Boolean> syncMyPinCodeEntitiesCallback(final Context context) {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean success, Exception exception) {
				setLoadingProgressBarVisible(false);
				if (success) {
					onMyPinCodeEntitiesRefreshSuccess(context);
				} else {
					if (exception != null) {
						onMyPinCodeEntitiesRefreshError(context, exception);
					}
				}
			}
		};
	}

	/**
	 * Returns silently on a null context or null arguments; otherwise it saves and refreshes the
	 * helper with no network call and no progress bar.
	 */
	protected void submitPinLocally(Context context, T qmPinCodeArguments) {
		if (context == null || qmPinCodeArguments == null) {
			return;
		}
		saveMyEntityForPin(context, qmPinCodeArguments);
		getPinCodeFragmentViewHelper().refresh();
	}

	/**
	 * When the codeType field does not map to a CodeType and CodeType.fromString returns null, the
	 * method falls back to PIN_OR_QR and logs.
	 */
	public CodeType getComponentCodeType() {
		CodeType codeType = CodeType.fromString(getField(QP_COMPONENT_INPUT_CODE_TYPE));
		if (codeType == null) {
			codeType = CodeType.PIN_OR_QR; // this is our default value
			QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse codeType value from the component - default to 'both' option");
		}
		return codeType;
	}

	public abstract QMPinCodeFragmentViewHelper<T, F> getPinCodeFragmentViewHelper();

	protected abstract void saveMyEntityForPin(Context context, T qmPinCodeArguments);

}
