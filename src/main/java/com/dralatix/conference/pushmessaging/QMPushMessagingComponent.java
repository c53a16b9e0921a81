/*
 * Push messaging component that records, per app and attendee, whether the device is registered
 * for push, and sets up Firebase registration. setup creates the shared-preference manager that
 * stores the registration flags. onPostSetup builds the network helper from the event's network
 * manager and then the Firebase wrapper around it, so registerForPush and
 * pushUnregisterForAttendee depend on onPostSetup having run. Push message DAOs are cached per
 * event context uuid, and the TYPE_ constants number the kinds of stored message.
 */
package com.dralatix.conference.pushmessaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAOImpl;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelper;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl;
import com.dralatix.conference.pushmessaging.service.QMFirebaseImpl;
import com.dralatix.conference.pushmessaging.view.NotificationCenterFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class QMPushMessagingComponent extends QMComponentBase {

    private static final String COMPONENT_KEY = "push-messaging";
    private static final String COMPONENT_NAME = "Push Messaging";
    /**
     * Prefix of every preference key built by getRegisteredForPushKey.
     */
    static final String SHOULD_REGISTER_PUSH = "shouldRegisterPush";

    private Map<String, PushMessageDAO> mPushMessageDAOMap;
    /**
     * KEY_TIMESTAMP is the field name under which Firebase Cloud Messaging delivers a message's
     * send time.
     */
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_PAYLOAD = "custom";
    public static final String KEY_DEEP_LINK_TARGET = "deepLinkTarget";
    public static final String KEY_MESSAGE_SOURCE = "pushMessageSourceId";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TIMESTAMP = "google.sent_time";
    /**
     * Kept from the constructor so that the one-argument pushUnregisterForAttendee can supply a
     * context.
     */
    private Context mContext;
    QMMultiEventManager mMultiEventManager;

    public QMPushMessagingComponent(Context context, QMQuickEvent quickevent) {
        super(context, quickevent);
        mContext = context;
    }

    protected QMFirebaseImpl mQMFirebaseImpl;
    protected PushRegisterNetworkHelper mPushRegisterNetworkHelper;

    protected QMSharedPreferenceManager mSharedPreferenceManager;

    @Override
    public void setup(Context context) {
        mSharedPreferenceManager = new QMSPManagerImpl(context);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mPushRegisterNetworkHelper = new PushRegisterNetworkHelperImpl(getQuickEventComponent().getNetworkManager(), getQMQuickEvent());
        mQMFirebaseImpl = new QMFirebaseImpl(mMultiEventManager, this, mPushRegisterNetworkHelper);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public void tearDown() {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject dralatixObject) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle data) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject dralatixObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public DialogFragment getNotificationCenterFragment() {
        return new NotificationCenterFragment();
    }

    /**
     * Hands registration to the Firebase wrapper and returns false whatever that call does.
     */
    public boolean registerForPush(@NonNull Context context, @NonNull String attendeeUuid) {
        mQMFirebaseImpl.register(context, attendeeUuid);
        return false;
    }

    /**
     * Works like the two-argument form but also passes interestUuid to the wrapper, and this
     * result is likewise always false.
     */
    public boolean registerForPush(@NonNull Context context, @NonNull String attendeeUuid, String interestUuid) {
        mQMFirebaseImpl.register(context, attendeeUuid, interestUuid);
        return false;
    }

    /**
     * Unregistration is attempted only when the stored flag for this attendee is true. With no
     * saved flag the default of false means nothing is sent. This method does not itself change
     * the flag.
     */
    public void pushUnregisterForAttendee(final Context context, String attendeeUuid) {
        if (isRegisteredForPush(attendeeUuid)) {
            mQMFirebaseImpl.unregisterFromQS(context, attendeeUuid);
        }
    }

    public void pushUnregisterForAttendee(String attendeeUuid) {
        pushUnregisterForAttendee(mContext, attendeeUuid);
    }

    /**
     * Both this setter and isRegisteredForPush build the key from the current event's app id, so a
     * flag saved under one app id is not seen under another.
     */
    public void setRegisteredForPush(boolean registeredForPush, String attendeeId) {
        String key = getRegisteredForPushKey(getQMQuickEvent().getAppId(), attendeeId);
        mSharedPreferenceManager.putBooleanSharedPreferences(key, registeredForPush);
    }

    public boolean isRegisteredForPush(String attendeeId) {
        String key = getRegisteredForPushKey(getQMQuickEvent().getAppId(), attendeeId);
        return mSharedPreferenceManager.getBooleanSharedPreferences(key, false);
    }

    /**
     * With appId "a1" and attendeeId "u7" the key is "shouldRegisterPush_a1_u7". StringBuilder
     * appends a null part as the text "null".
     */
    protected String getRegisteredForPushKey(String appId, String attendeeId) {
        StringBuilder keyBase = new StringBuilder();
        keyBase.append(SHOULD_REGISTER_PUSH)
                .append("_")
                .append(appId)
                .append("_")
                .append(attendeeId);
        return keyBase.toString();
    }

    /**
     * Returns false when there is no current event. Otherwise it builds a fresh DAO for that event
     * rather than using the cache, and reports whether its message list holds at least one entry.
     */
    public boolean hasSavedNotifications(QMMultiEventManager multiEventManager) {
        QMQuickEvent event = multiEventManager.getCurrentQuickEvent();
        if (event == null) {
            return false;
        }
        PushMessageDAOImpl pushMessageDAO = new PushMessageDAOImpl(event.getQMContext(), event.getQMLocaleAccessor(),
                event.getDatabaseManager());
        return pushMessageDAO.getPushMessageList().size() > 0;
    }

    @NonNull
    public PushMessageDAO getPushMessageDAO(QMQuickEvent quickEvent) {
        if (mPushMessageDAOMap == null) {
            mPushMessageDAOMap = new HashMap<>();
        }
        if (mPushMessageDAOMap.containsKey(quickEvent.getQMContext().getUuid())) {
            return mPushMessageDAOMap.get(quickEvent.getQMContext().getUuid());
        } else {
            PushMessageDAOImpl pushMessageDAOImpl = new PushMessageDAOImpl(quickEvent.getQMContext(),
                quickEvent.getQMLocaleAccessor(),
                quickEvent.getDatabaseManager());
            mPushMessageDAOMap.put(quickEvent.getQMContext().getUuid(), pushMessageDAOImpl);
            return pushMessageDAOImpl;
        }
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    //Message Types
    public static final int TYPE_PUSH = 0;
    public static final int TYPE_SESSION_REMINDER = 1;
    public static final int TYPE_BEACON = 2;
    public static final int TYPE_IN_APP_MESSAGE = 3;
    public static final int TYPE_QUICK_MEETING = 4;
    public static final int TYPE_DOCUMENT = 5;
    public static final int TYPE_INFOBOOTH = 6;
    public static final int TYPE_SESSION_CHECK_IN = 7;
    public static final int TYPE_VIDEO = 8;

}
