/*
 * Registers this device for push messages in two stages, keeping the Firebase instance ID in
 * shared preferences under one key. The register overloads check Play services first. If no ID is
 * stored they only start an asynchronous Firebase fetch that saves the token, so the backend step
 * happens on a later register call. With an ID stored, registerWithQP sends it with the attendee
 * token through PushRegisterNetworkHelper. The callbacks then update the component's per-token
 * registered-for-push flag, which registerWithQP checks to skip repeat requests.
 */
package com.dralatix.conference.pushmessaging.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.TextUtility;

public class QMFirebaseImpl {
    @Deprecated
   public static final String SenderId = "YOUR_SENDER_ID";

    private static final String TAG = "com.dralatix.conference.pushmessaging.service.QMFirebaseImpl";
    QMMultiEventManager mMultiEventManager;
    QMPushMessagingComponent mPushMessagingComponent;
    PushRegisterNetworkHelper mPushRegisterNetworkHelper;
    QMContext mQMContext;
    private static String REGISTRATION_KEY = "registrationKey";

    public QMFirebaseImpl(QMMultiEventManager mMultiEventManager, QMPushMessagingComponent mPushMessagingComponent, PushRegisterNetworkHelper mPushRegisterNetworkHelper) {
        this.mMultiEventManager = mMultiEventManager;
        this.mPushMessagingComponent = mPushMessagingComponent;
        this.mPushRegisterNetworkHelper = mPushRegisterNetworkHelper;
        this.mQMContext = mPushMessagingComponent.getQMQuickEvent().getQMContext();
    }

    /**
     * Nothing happens when the Play services check fails. An empty stored ID only triggers the
     * Firebase fetch; this call does not go on to the backend.
     */
    public void register(Context context, String attendeeAuthenticationToken) {
        if (ActivityUtility.checkPlayServices(context)) {
            if (TextUtility.isEmpty(getInstanceId(context))) {
                registerWithGoogle(context);
            } else {
                registerWithQP(context, attendeeAuthenticationToken);
            }
        }
    }

    /**
     * Storing the supplied ID first means the delegated call finds a non-empty ID and goes
     * straight to backend registration, unless the supplied ID is itself empty.
     */
    public void register(Context context, String attendeeAuthenticationToken, String instanceId) {
        setInstanceId(context, instanceId);
        register(context, attendeeAuthenticationToken);
    }

    /**
     * The fetch is asynchronous. On success the token overwrites the stored ID but no backend
     * registration follows here. On failure the exception message is logged and the stored ID
     * stays as it was.
     */
    private void registerWithGoogle(final Context context) {
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(
                new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            QL.with(mQMContext, this).e(task.getException().getMessage());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                setInstanceId(context, token);
                    }
                });
    }

    /**
     * A logged-out user is registered under an empty attendee token. That same empty token is the
     * key for the already-registered check and for the flag the callback sets.
     */
    private void registerWithQP(Context context, String attendeeAuthenticationToken) {

        if (!mPushMessagingComponent.getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
            attendeeAuthenticationToken = "";
        }
        if (mPushMessagingComponent.isRegisteredForPush(attendeeAuthenticationToken)) {
            return;
        }

        final String regId = getInstanceId(context);
        if (TextUtils.isEmpty(regId)) {
            QL.with(mQMContext, this).e("RegistrationId is empty. Abort registration with backend");
            return;
        }
        QMCallback<Boolean> callback = getRegisterWithQSCallback(attendeeAuthenticationToken);
        mPushRegisterNetworkHelper.registerPush(callback, regId, attendeeAuthenticationToken);
    }

    /**
     * The flag is keyed by the token captured here. An exception or a false result clears it so a
     * later register call retries, and only a true result sets it.
     */
    protected QMCallback<Boolean> getRegisterWithQSCallback(final String attendeeToken) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception ex) {
                if (ex != null) {
                    QL.with(mQMContext, this).e("*** Error in registering for push. " + ex.getMessage(), ex);
                    mPushMessagingComponent.setRegisteredForPush(false, attendeeToken);
                } else if (!result) {
                    QL.with(mQMContext, this).e("*** Error in registering for push.");
                    mPushMessagingComponent.setRegisteredForPush(false, attendeeToken);
                } else {
                    QL.with(mQMContext, this).d("*** push registered with QS");
                    mPushMessagingComponent.setRegisteredForPush(true, attendeeToken);
                }
            }
        };
    }

    /**
     * Defaults to an empty string, so a device that never stored an ID reads as empty, which
     * register treats as needing a Firebase fetch.
     */
    public final static String getInstanceId(Context context) {
        QMSPManagerImpl spManager = new QMSPManagerImpl(context);
        return spManager.getStringSharedPreferences(REGISTRATION_KEY, "");
    }

    public final static void setInstanceId(Context context, String instanceId) {
        QMSPManagerImpl spManager = new QMSPManagerImpl(context);
        spManager.putStringSharedPreferences(REGISTRATION_KEY, instanceId);
    }

    /**
     * Only the stored ID goes to the network helper. The attendee token is used solely by the
     * callback to clear the local flag.
     */
    public void unregisterFromQS(Context context, String attendeeAuthenticationToken) {
        QMCallback<Boolean> callback = getUnregisterWithQSCallback(attendeeAuthenticationToken);
        String regId = getInstanceId(context);
        mPushRegisterNetworkHelper.unregisterPush(callback, regId);
    }

    /**
     * On an exception the flag is cleared only when the message equals the name of
     * L.ALERT_MESSAGE_CACHED. Any other exception, or a false result, leaves the flag set.
     */
    protected QMCallback<Boolean> getUnregisterWithQSCallback(final String attendeeToken) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception ex) {
                if (ex != null) {
                    QL.with(mQMContext, this).e("error with the unregistration " + ex.getMessage(), ex);
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(),ex.getMessage())) {
                        mPushMessagingComponent.setRegisteredForPush(false, attendeeToken);
                    }
                } else if (!result) {
                    QL.with(mQMContext, this).e("error with the unregistration.");
                } else {
                    QL.with(mQMContext, this).i("unregistered");
                    mPushMessagingComponent.setRegisteredForPush(false, attendeeToken);
                }
            }
        };
    }

}
