/*
 * Receives Firebase Cloud Messaging tokens and data messages for a multi-event app. When the
 * manager has been injected, a new token is registered through the current event's push messaging
 * component. A data message carrying appId, message and custom is copied into a Bundle, shown as a
 * notification, and passed to saveMessage. saveMessage finds the event named by the uuid in
 * custom's pushMessageSourceId, loading it if it differs from the container event, and stores the
 * message through that event's PushMessageDAO. saveMessage injects the fields itself if
 * multiEventManager is still null.
 */
package com.dralatix.push;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class QMFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = QMFirebaseMessagingService.class.getSimpleName();

    @Inject
    Notifier mNotifier;

    @Inject
    QMMultiEventManager multiEventManager;
    private AppComponentAccessor appComponentAccessor;

    @Override
    public void onNewToken(String s) {
        // The token is registered against the current event's user authentication token. Without
        // an injected manager, only the base method is called.
        if (multiEventManager != null) {
            final QMQuickEvent quickEvent = multiEventManager
                    .getCurrentQuickEvent();
            final String registrationId = s;
            final String userId = quickEvent.getQMUserManager().getUserAuthenticationToken();

            QMPushMessagingComponent pushComponent = (QMPushMessagingComponent) quickEvent
                    .getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
            if (pushComponent != null) {
                pushComponent.registerForPush(this, userId, registrationId);
            }else{
                QL.with(new QMContext(quickEvent.getAppId()), this)
                        .e("unable to register, PushComponent is null");
            }
        }else{
            super.onNewToken(s);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.d(TAG, "onMessageReceived()");

        Map<String, String> payload = message.getData();

        // A message missing any of these three keys is ignored entirely: no notification is shown
        // and nothing is saved.
        if (payload.containsKey("appId") &&
                payload.containsKey("message") &&
                payload.containsKey("custom")) {

            Bundle b = new Bundle();
            for (String key : payload.keySet()) {
                b.putString(key, payload.get(key));
                Log.d(TAG, "key = " + key + " => " + message.getData().get(key));
            }
            // Type 0 marks the bundle as a push; saveMessage rejects any bundle without it.
            b.putInt("type", 0);

            // The sent time is stored as a string and serves both as the fallback id and as the
            // saved message's timestamp.
            b.putString("google.sent_time", Long.toString(message.getSentTime()));

            final Intent msg = new Intent();
            msg.putExtras(b);

            // The variable appName holds the push's message text, which becomes the notification
            // body. The title is the app's AppName string.
            String appId = b.getString("appId", "");
            String appName = b.getString("message");
            QL.with(new QMContext(appId), this)
                    .key("[Push]")
                    .i("Push for appId " + appId + ", Message is " + appName);

            String payloadString = b.getString("custom", "");
            String PushMessageID;
            try {
                JSONObject jsonObject = new JSONObject(payloadString);

                // The id is the second part of pushMessageSourceId split on "/", so "abc/42" gives
                // "42". If custom is not JSON, lacks that key or has no slash, the sent time is
                // used instead.
                PushMessageID = jsonObject.getString("pushMessageSourceId").split("/")[1];
            } catch (JSONException e) { PushMessageID = b.getString("google.sent_time", ""); }
                catch (IndexOutOfBoundsException e1) { PushMessageID = b.getString("google.sent_time", ""); }


            if (mNotifier == null) {
                mNotifier = new NotifierImpl(this);
            }

            // The notification id is the hashCode of that string, so two pushes with the same
            // source id get the same id.
            mNotifier.showNotification(
                    QMFirebaseMessagingService.this.getApplicationContext(),
                    null,
                    PushMessageID.hashCode(),
                    getString(R.string.AppName),
                    appName,
                    msg);

            saveMessage(msg.getExtras());

        }
    }


    @SuppressLint("Range")
    @WorkerThread
    private void saveMessage(Bundle extras) {

        if (extras == null || extras.isEmpty()) { return; }
        //if type is not Push
        if (!extras.containsKey("type") || (!(extras.getInt("type") == 0))) { return; }

        // If the fields have not been injected, the app component injects this service before the
        // manager is used. If the manager is still null, nothing is saved.
        if (multiEventManager == null) {
            appComponentAccessor = new AppComponentAccessor(getApplicationContext());
            appComponentAccessor.getAppComponent().inject(QMFirebaseMessagingService.this);
        }

        if (multiEventManager == null) {
            return;
        }
        // The container event is tried first; if it is not loaded, loadContainerQuickEvent tries
        // to load it.
        QMQuickEvent eventInThread = multiEventManager.getContainerQuickEvent();
        try {
            // Get the container QuickEvent object or try to load it up from the MultiEventManager.
            // If it cannot be retrieved then we return without saving the push message.
            if (eventInThread == null) {
                eventInThread = multiEventManager.loadContainerQuickEvent(QMFirebaseMessagingService.this);
            }
            if (eventInThread == null) {
                return;
            }

            final QMContext qmContext = eventInThread.getQMContext();
            final QMLocaleManager localeManager = eventInThread.getQMEventLocaleManager();
            final QMDatabaseManager dbManager = eventInThread.getDatabaseManager();

            String custom = extras.getString("custom");
            String uuid, pushMessageSource;
            String deepLinkTargetUri = null;
            try {

                JSONObject jsonObject = new JSONObject(custom);
                String pushMessageSourceId = jsonObject.getString("pushMessageSourceId");

                // pushMessageSourceId has the form uuid/source: the first part picks the event and
                // the second becomes the pushMessageId. deepLinkTarget is optional, and
                // deepLinkTargetUri stays null unless getDeeplinkUri returns a URI.
                String[] pushMessageStringArray = pushMessageSourceId.split("/");
                uuid = pushMessageStringArray[0];
                pushMessageSource = pushMessageStringArray[1];
                String deepLinkTarget = jsonObject.optString("deepLinkTarget");
                Uri uri = ActivityUtility.getDeeplinkUri(deepLinkTarget, false);
                if (uri != null) {
                    deepLinkTargetUri = uri.toString();
                }
            } catch (JSONException | IndexOutOfBoundsException e) {
                // A malformed custom payload is logged and the message is not saved.
                QL.with(eventInThread.getQMContext(), this).e(e.getMessage());
                return;
            }

            // The push belongs to another event, so switch to that event
            if (!TextUtility.equals(uuid, eventInThread.getAppUuid())) {
                final MyContainerQuickEventDAOImpl myContainerQuickEventDao = new MyContainerQuickEventDAOImpl(QMFirebaseMessagingService.this, qmContext, localeManager, dbManager);
                final Cursor eventsCursor = myContainerQuickEventDao.getQuickEventByUUID(uuid);
                // The switch goes ahead only if the container's database holds exactly one event
                // with this uuid. Otherwise nothing is saved, and the cursor is closed on both
                // paths.
                if (!(eventsCursor.moveToFirst() && eventsCursor.getCount() == 1)) {
                    eventsCursor.close();
                    return;
                }
                try {
                    // The row's appID column and the uuid together form the QMContext used to load
                    // the target event.
                    String appId = eventsCursor.getString(eventsCursor.getColumnIndex("appID"));
                    eventInThread = multiEventManager.loadQuickEvent(QMFirebaseMessagingService.this,
                            new QMContext(appId, uuid));

                } finally {
                    eventsCursor.close();
                }
            }

            if (eventInThread == null) {
                return;
            }

            QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent) eventInThread.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());

            if (pushMessagingComponent == null) {
                return;
            }

            // The record stores the raw custom JSON as payload, the sent time as timestamp, the
            // event's short name and type 0.
            DataHolder dataHolder = new DataHolder.Builder()
                    .uuid(uuid)
                    .payload(extras.getString("custom"))
                    .message(extras.getString("message"))
                    .timestamp(extras.getString("google.sent_time"))
                    .pushMessageId(pushMessageSource)
                    .eventName(eventInThread.getAppShortName())
                    .type(0)
                    .deeplinkUri(deepLinkTargetUri)
                    .build();

            // The DAO is taken from the component before the event is torn down. The finally block
            // tears down whichever event eventInThread holds at exit, including after early
            // returns.
            PushMessageDAO pushMessageDAO = pushMessagingComponent.getPushMessageDAO(eventInThread);

            eventInThread.tearDown();

            pushMessageDAO.saveNotification(dataHolder);

        } finally {
            if (eventInThread != null) {
                eventInThread.tearDown();
            }

        }

    }
}
