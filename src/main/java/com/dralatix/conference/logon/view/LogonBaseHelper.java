/*
 * Handles what follows a logon attempt made from a logon fragment. Callbacks from updateUICallback
 * send each result to logonFinished. On success it records the logon and starts a follow-up chain.
 * On failure it picks an error display from the silent container mode, the network type and the
 * error header. On success the chain runs fingerprint opt-in, then attendee privacy settings, then
 * the opt-in page; each step either calls the next directly or launches a screen whose result
 * calls it, and the chain ends by returning to the previous state or finishing the activity.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses fix the fragment type F; mFragment, mQuickEvent, mLocaler and mContext are inherited
 * fields that every method here relies on.
 */
public abstract class LogonBaseHelper<F extends QMFragment> extends QMDetailViewFragmentHelper<F> {

	/**
	 * Source of the has-logged-in-once and fingerprint flags that this helper reads and writes
	 * during the post-logon chain.
	 */
	protected QMLogonComponent qmLogonComponent;

	public LogonBaseHelper(QMQuickEvent mQuickEvent,
						   QMLogonComponent qmLogonComponent) {
		this.mQuickEvent = mQuickEvent;
		this.qmLogonComponent = qmLogonComponent;
		// mQuickEvent must be non-null here, because its localer is read at once and every message
		// in this helper comes from it.
		this.mLocaler = this.mQuickEvent.getLocaler();
	}

	/**
	 * The logon call must report a non-null Boolean, because the value is unboxed into
	 * logonFinished's primitive parameter; the context and network type captured here decide which
	 * branches logonFinished takes.
	 */
	public QMCallback<Boolean> updateUICallback(final Context context, final LogonNetworkHelper.TYPE logonNetworkType) {
		return new QMCallback<Boolean>() {
			public void done(final Boolean logonSuccess, final Exception error) {
				logonFinished(context, logonSuccess, logonNetworkType, error);
			}
		};
	}

	protected void logonFinished(final Context context, boolean logonSuccess, final LogonNetworkHelper.TYPE logonNetworkType, final Exception exception) {
		if (logonSuccess) {
			// The logged-in-once flag and last-seen time are recorded before the follow-up chain
			// starts, so later screens already see the user as logged on.
			qmLogonComponent.setHasLoggedInOnce(true);
			mQuickEvent.getQMUserManager().setUserLastSeenMillis(System.currentTimeMillis());
			if(mQuickEvent.isFeatureLogin()){
				// Only feature-level logins trigger a data refresh; other login modes skip it.
				QMDataRefreshEventDispatcher.getInstance().triggerUpdates(mQuickEvent);
			}
			// The follow-up chain starts on the UI thread because it may launch activities and
			// show dialogs.
			mFragment.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showFingerprintOptIn(context, logonNetworkType);
				}
			});

		} else {

			// Every failure branch below reports this analytics event before it chooses its
			// message.
			mFragment.reportAnalytics("failure:primary");

            Bundle args = mFragment.getArguments();
            // Missing fragment arguments count as a non-silent logon.
            boolean silentEventLogon = args != null && args.getBoolean(QMBundleKeys.SILENT_EVENT_LOGON, false);

			if(mQuickEvent.isContainerLogin() && silentEventLogon) {
			    // On a silent container logon a null or different exception type has no headers,
			    // so it leads to the generic silent-failure page.
			    NetworkManagerException networkException = exception instanceof NetworkManagerException ? (NetworkManagerException) exception : null;
				Map<String, String> headers = networkException != null ? networkException.getResponseHeaders() : null;
                String errorCode = null;
                // Only the INVALID_SSO_TOKEN code, compared ignoring case, leads to the
                // expired-token page; for example a header value of "invalid_sso_token" matches,
                // while any other value or a missing header gets the generic silent-failure page.
                if(headers != null && headers.containsKey("X-QM-RPC-Error-Identifier")) {
                    errorCode = headers.get("X-QM-RPC-Error-Identifier");
                    if(QMLogonComponent.ERROR_CODES.INVALID_SSO_TOKEN.name().equalsIgnoreCase(errorCode)) {
                        showSSOTokenExpiredPage(context);
                    } else {
                        showSilentLoginFailurePage(context);
                    }
                } else {
                    showSilentLoginFailurePage(context);
                }
			}
			else if (logonNetworkType == LogonNetworkHelper.TYPE.SAML) {
				// A SAML failure always shows the same SSO failure dialog, whatever the exception
				// holds.
				mFragment.runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
						((LogonBaseFragment) mFragment).showOkDialog(
								mLocaler.getString(L.ALERT_CONNECTION_ERROR_TITLE),
								mLocaler.getString(L.ALERT_SSO_LOGON_FAILED));
					}
				});

			} else {

                // Read before posting so the posted runnable can hand the container app id to the
                // version status check.
                final String appId = ((LogonBaseFragment)mFragment).getContainerAppId();

				mFragment.runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());

						// For network errors the messages are tried in priority order: a localized
						// message keyed by the response body goes in a toast, then the lockout
						// header gets a dialog, and otherwise a check-connection toast is shown.
						if (exception != null && exception instanceof NetworkManagerException) {


							Map<String, String> headers = ((NetworkManagerException) exception).getResponseHeaders();
							String responseString = ((NetworkManagerException) exception).getResponseData();
							// The raw response body is used as an RPC key; an empty lookup result
							// means no mapping and falls through to the header check.
							String messageTitle = mLocaler.getStringFromRPCKey(responseString);

							if (!TextUtility.isEmpty(messageTitle)) {
								ActivityUtility.showSmartToastMessage(mContext, messageTitle);
							} else if (headers != null && headers.containsKey("X-QM-RPC-Error-Identifier")
									&& headers.get("X-QM-RPC-Error-Identifier").equalsIgnoreCase(
									QMLogonComponent.ERROR_CODES.LOGON_ACCOUNT_LOCKOUT.name())) {
								((LogonBaseFragment) mFragment).showOkDialog(
										mLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE),
										mLocaler.getString(L.ALERT_LOGIN_ACCOUNT_LOCKOUT_MESSAGE));
							} else {
                                ActivityUtility.showSmartToastMessage(mFragment.getActivity(),
                                        mLocaler.getString(L.ALERT_CHECK_CONNECTION));
							}
						} else {
							((LogonBaseFragment) mFragment).showOkDialog(
									mLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE),
									mLocaler.getString(L.ALERT_LOGIN_INCORRECT_MESSAGE));
							//Status Check
							QMVersionStatusChecker versionStatusChecker = new QMVersionStatusChecker(mContext, mQuickEvent, mQuickEvent, getStatusCheckCallback(context, appId));
							// The checker's response arrives later through getStatusCheckCallback,
							// which captures the appId read before posting.
							versionStatusChecker.execute();
						}
					}
				});
			}
		}
	}

	/**
	 * The enrollment screen is offered once, and only for QP logons that are not silent event
	 * logons, on a device with fingerprint support and a user who has not opted in. Either way the
	 * chain reaches showPrivacySettings: directly, or from the result receiver once the screen
	 * reports back.
	 */
	protected void showFingerprintOptIn(final Context context, LogonNetworkHelper.TYPE logonNetworkType) {

		if (qmLogonComponent.isFingerprintAuthAvailable(context) && !qmLogonComponent.hasSeenFingerprintOptin() && !qmLogonComponent.isFingerprintOptin(context) &&
                logonNetworkType == LogonNetworkHelper.TYPE.QP
                && mFragment.getArguments() != null
                && !mFragment.getArguments().getBoolean(QMBundleKeys.SILENT_EVENT_LOGON, false)) {

            // Marked as seen before launching, so a later logon skips the offer even if this
            // screen is dismissed.
            qmLogonComponent.setHasSeenFingerprintOptin();

            Intent fingerIntent =
                    qmLogonComponent
                            .getFingerprintDetailIntent(context);
            // The ResultReceiver lets the launched screen report back without
            // startActivityForResult; with a null Handler, onReceiveResult runs on whichever
            // thread calls send.
            fingerIntent
                    .putExtra(
                            "activityIsCalledForReturn",
                            new ResultReceiver(null) {
                                @Override
                                protected void onReceiveResult(
                                        int resultCode,
                                        Bundle resultData) {
                                    // Any result code other than RESULT_OK, cancel included,
                                    // stores an opt-out.
                                    if (resultCode == Activity.RESULT_OK) {
                                        mQuickEvent.getQMUserManager()
                                                .getLogOnComponent()
                                                .setFingerprintOptin(
                                                        context,
                                                        true);
                                    } else {
                                        mQuickEvent.getQMUserManager()
                                                .getLogOnComponent()
                                                .setFingerprintOptin(
                                                        context,
                                                        false);
                                    }

                                    showPrivacySettings(context);
                                }
                            });
            context.startActivity(fingerIntent);
        } else {
			showPrivacySettings(context);
		}
	}

	/**
	 * A configured opt-in component fetches opt-in details and hands them to
	 * shouldShowOptInCallback. Otherwise the chain ends here.
	 */
	protected void showOptInPage(final Context context) {
		QMOptInComponent optInComponent = mQuickEvent.getQuickEventComponent().getOptInComponent();
		if (optInComponent.isConfigured()) {

			optInComponent.showOptInDetailsAfterLogin(shouldShowOptInCallback(context));
		} else {
			// return to previous activity

			if (mFragment instanceof LogonBaseFragment) {
				((LogonBaseFragment) mFragment).returnToPreviousState();
			} else {
				// A fragment that is not a LogonBaseFragment has no previous state to return to,
				// so the hosting activity is finished instead.
				mFragment.getActivity().finish();
			}
		}
	}

	/**
	 * The attendees component returns false when it shows nothing, and the chain then moves
	 * straight to the opt-in page; when it does show settings, its callback continues the chain
	 * instead.
	 */
	protected void showPrivacySettings(final Context context) {
		QMAttendeesComponent qmAttendeesComponent = mQuickEvent.getQuickEventComponent().getAttendeesComponent();
		if (qmAttendeesComponent.isConfigured()) {
			if (!qmAttendeesComponent.showPrivacySettings(context, showPrivateSettingsCallback(context))) {
				// privacy settings not shown, continue with the opt-in page
				showOptInPage(context);
			}
		} else {
			showOptInPage(context);
		}
	}


	/**
	 * Returns an empty string when the text is not JSON or has no string "title"; for example
	 * {"title":"Consent"} gives "Consent".
	 */
	private String getOptInTitleFromResponse(String resultString) {
		String title = "";

		try {
			JSONObject jsonObject = new JSONObject(resultString);
			title = jsonObject.getString("title");
		} catch (JSONException e) {

		}
		return title;
	}

	/**
	 * The opt-in screen is shown only for a global login with a configured opt-in that neither the
	 * local user record nor the server marks as submitted. Server data is used when the call
	 * succeeded with valid data. A bad request ends the flow. Otherwise a stored statement is
	 * loaded from the database if one exists. The response wrapper must be non-null once the first
	 * three checks pass.
	 */
	public QMCallback<QPRESTResponseWrapper> shouldShowOptInCallback(final Context context) {
		return new QMCallback<QPRESTResponseWrapper>() {
			@Override
			public void done(QPRESTResponseWrapper responseWrapper, Exception error) {

				// The progress dialog is dismissed only while the fragment is attached, because
				// that needs its child fragment manager.
				if (mFragment.isAdded()) {
					ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
				}

				QMOptInComponent optInComponent = mQuickEvent.getQuickEventComponent().getOptInComponent();

				if (mQuickEvent.isGlobalLogin() && optInComponent.isConfigured() && !mQuickEvent.getQMUserManager().getUserHasSubmittedOptIn() && !responseWrapper.getHasSubmitted()) {
					Intent optinIntent = optInComponent.getDetailIntent(context, null);
					String title = getOptInTitleFromResponse(responseWrapper.getResultString());
					// The title is parsed from the response even on the database path, so an
					// unparseable result leaves an empty title there.
					optinIntent.putExtra("activity_title", title);
					Bundle bundle = new Bundle();
					if (error == null && responseWrapper.hasValidData()) {
						mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", mQuickEvent.getQMUserManager().getUserAttendeeId());
						bundle.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
						optinIntent.putExtra(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, responseWrapper.getResultString());
						bundle.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
						bundle.putString("loginComponentIdToLoginFor", optInComponent.getComponentId());
						optinIntent.putExtras(bundle);
						// Launched for a result with the first-time-load request code, so the
						// outcome comes back to the fragment.
						mFragment.startActivityForResult(optinIntent, QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);

					} else if (responseWrapper.hasBadRequest()) {
						((LogonBaseFragment) mFragment).returnToPreviousState();
					} else if (optInComponent.getOptInStatementDAO().hasOptInStatement()) {
						mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", mQuickEvent.getQMUserManager().getUserAttendeeId());
						bundle.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE, true);
						bundle.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
						bundle.putString("loginComponentIdToLoginFor", optInComponent.getComponentId());
						optinIntent.putExtras(bundle);
						mFragment.startActivityForResult(optinIntent, QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);

					} else {
						((LogonBaseFragment) mFragment).returnToPreviousState();
					}
				} else {
					((LogonBaseFragment) mFragment).returnToPreviousState();
				}
			}
		};
	}

	/**
	 * Moves on to the opt-in page whatever Boolean or error the privacy screen reports.
	 */
	private QMCallback<Boolean> showPrivateSettingsCallback(final Context context) {
		return new QMCallback<Boolean>() {

			@Override
			public void done(Boolean arg0, Exception arg1) {
				showOptInPage(context);
			}

		};
	}

	/**
	 * Only an archived status acts: it opens the mandatory update screen with the container app
	 * id, clearing the back stack above it in a new task, then asks the fragment to return to its
	 * previous state. Every other status is ignored.
	 */
	private QMVersionStatusChecker.SimpleStatusCheckCallback getStatusCheckCallback(final Context context, final String containerAppId) {
		return new QMVersionStatusChecker.SimpleStatusCheckCallback() {
			@Override
			public void AppStatusResponse(DataUpdateCheckVersionStatusType versionStatusType, boolean showMessage) {
				if (versionStatusType == DataUpdateCheckVersionStatusType.archived) {
					Intent startupIntent = new Intent(context, MandatoryUpdateActivity.class);
                    Bundle args = new Bundle();
                    args.putString("snapEventAppId", containerAppId);
                    startupIntent.putExtras(args);
					startupIntent.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);

					mFragment.startActivity(startupIntent);
					mFragment.requestReturnToPreviousState();

				}
			}
		};
	}

	/**
	 * Both fields are required; if either is empty, a dialog is shown and no network call is made.
	 * When isOnlineForAction returns false, neither a progress dialog nor a logon follows.
	 */
	public void submitLogonInfo(final Context context, String username, String password) {
		if (TextUtility.isEmpty(username) || TextUtility.isEmpty(password)) {
			showDialog(
					context,
					mLocaler.getString(L.ALERT_FIELD_MISSING_TITLE),
					mLocaler.getString(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE));
			return;
		}
		// The keyboard is hidden before the progress dialog appears over the form.
		TextUtility.hideKeyboardFromTextView(mFragment.getView());
		if (ActivityUtility.isOnlineForAction(context)) {
			ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_LOGGING_IN_MESSAGE));
			// Always runs as a QP logon, so a success can offer fingerprint enrollment.
			mQuickEvent.getQMUserManager().getLogOnComponent().logOn(context, updateUICallback(context, LogonNetworkHelper.TYPE.QP), username, password, true, null);
		}
	}

	/**
	 * Same checks and flow as submitLogonInfo, but it logs on with an already encrypted stored
	 * value and passes no context to the logon component.
	 */
	public void submitLogonInfoByEncryptedPassword(final Context context, String username, String encrypted4ssw0rd) {
		if (TextUtility.isEmpty(username) || TextUtility.isEmpty(encrypted4ssw0rd)) {
			showDialog(
					context,
					mLocaler.getString(L.ALERT_FIELD_MISSING_TITLE),
					mLocaler.getString(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE));
			return;
		}
		TextUtility.hideKeyboardFromTextView(mFragment.getView());

		if (ActivityUtility.isOnlineForAction(context)) {
			ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_LOGGING_IN_MESSAGE));
			mQuickEvent.getQMUserManager().getLogOnComponent().logOnWithEncryptedPassword(updateUICallback(context, LogonNetworkHelper.TYPE.QP), username, encrypted4ssw0rd, true, LogonNetworkHelper.TYPE.QP);
		}

	}

	/**
	 * Posted to the UI thread so callers on any thread can use it; the OK button only dismisses
	 * the dialog.
	 */
	public void showDialog(final Context context, final String title, final String message) {
		mFragment.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title).setMessage(message).setPositiveButton(mLocaler.getString(L.BUTTON_OK), null).show();
			}
		});
	}

    /**
     * The dialog cannot be cancelled, so OK is the only way out: it clears the current snap event,
     * resets the quick event and finishes the activity if the fragment is still attached.
     */
    private void showSilentLoginFailurePage(final Context context) {
        mFragment.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setMessage(mLocaler.getString(L.ALERT_SSO_LOGON_FAILED))
                        .setCancelable(false)
                        .setPositiveButton(mLocaler.getString(L.BUTTON_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mQuickEvent.getQMUserManager().getMultiEventManager().resetCurrentSnapEvent();

                                        mQuickEvent.reset();
                                        FragmentActivity activity = mFragment.getActivity();
                                        if(activity != null) {
                                            activity.finish();
                                        }
                                    }
                                }).create();
                // Also blocks dismissal by touching outside, so that the reset in the click
                // listener always runs.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    /**
     * OK clears the current snap event and restarts the startup flow with CLEAR_TOP; unlike the
     * silent-failure page, this activity is not finished here.
     */
    private void showSSOTokenExpiredPage(final Context context) {
        mFragment.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle(mLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE))
                        .setMessage(mLocaler.getString(L.ALERT_INVALID_SSO_TOKEN_LOGON_FAILED))
                        .setCancelable(false)
                        .setPositiveButton(mLocaler.getString(L.BUTTON_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mQuickEvent.getQMUserManager().getMultiEventManager().resetCurrentSnapEvent();
                                        Intent startupIntent = new Intent(context, AppStartupFlowActivity.class);
                                        startupIntent.addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        context.startActivity(startupIntent);
                                    }
                                }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }
}
