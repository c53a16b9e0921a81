/*
 * Schedules reminder alarms that broadcast back to this receiver and, when one fires, shows a
 * notification and stores the reminder in the event's push message store. setAlarm packs id,
 * title, text, deep link and event uuid into extras that onReceive reads back. A static table per
 * event uuid maps notification ids to a shown flag: false after scheduling, true once shown, and
 * removed by cancelAlarm, cancelAllAlarms or a minute after delivery.
 */
package com.dralatix.conference.reminder.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class QMReminderBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra keys written by setAlarm and read back by onReceive.
     */
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_TEXT = "notification_text";
    public static final String NOTIFICATION_DEEP_LINK_URI = "notification_deep_link_uri";
    public static final String NOTIFICATION_UUID = "notification_uuid";
    /**
     * Static, so an alarm scheduled through one receiver instance can be cancelled or deduplicated
     * through another in the same process; the table lives only as long as the process.
     */
    private static Map<String, SparseBooleanArray> sMasterAlarmTable = new HashMap<String, SparseBooleanArray>();

    @Inject
    Notifier mNotifier;

    static final String TAG = QMReminderBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        if(extras == null) {
            return;
        }

        final String uuid = extras.getString(NOTIFICATION_UUID);
        // getInt yields 0 when the id extra is absent, so such an intent is handled as id 0.
        final int notificationId = extras.getInt(NOTIFICATION_ID);
        final String title = extras.getString(NOTIFICATION_TITLE);
        final String message = extras.getString(NOTIFICATION_TEXT);
        final String deeplinkUri = extras.getString(NOTIFICATION_DEEP_LINK_URI);

        // A reminder with no text is dropped before anything is shown or saved.
        if(message == null) {
            return;
        }

        Log.d(TAG, "onReceive() notification");

        if (mNotifier == null) {
            mNotifier = new NotifierImpl(context);
        }

        Intent deepLinkIntent = null;
        if (!TextUtility.isEmpty(deeplinkUri)) {
            deepLinkIntent = new Intent(Intent.ACTION_VIEW);
            deepLinkIntent.addCategory("com.dralatix.bechtleevents");
            deepLinkIntent.setData(Uri.parse(deeplinkUri));
        }

        PendingIntent contentIntent = null;

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        SparseBooleanArray alarmTable = getQuickEventAlarmTable(uuid);
        // Shows the notification only if this id is absent or still false; a second delivery of
        // the same id before the one-minute cleanup below finds true and shows nothing. For
        // example, id 7 firing twice 20 seconds apart gives one notification.
        if(alarmTable.get(notificationId, false) == false) {
            mNotifier.showNotification(context, null, notificationId, title, message, deepLinkIntent, null, largeIcon);
            alarmTable.put(notificationId, true);
        }

        final String pushMessageId = String.valueOf(notificationId);
        final SparseBooleanArray finalAlarmTable = alarmTable;
        final int finalNotificationId = notificationId;
        // Saving runs on every delivery, including ones whose notification was suppressed above; a
        // failure is only logged.
        if(!saveOnNotificationCenter(context, uuid, pushMessageId, title, message, deeplinkUri)) {
            Log.d(TAG, "Unavailable to save on Notification Center.");
        }

        //Deleting saved alarm after a minute
        new Handler().postDelayed(() -> {
            // Runs 60000 ms later on the looper of the thread that called onReceive, clearing the
            // id so a later alarm with the same id can notify again.
            finalAlarmTable.delete(finalNotificationId);
        }, 60000L);

    }

    /**
     * A plain intent without extras still matches the scheduled PendingIntent, because
     * PendingIntent matching ignores extras and compares the request code, which is the
     * notification id.
     */
    public void cancelAllAlarms(Context context, String uuid) {

        Intent reminderIntent = new Intent(context, QMReminderBroadcastReceiver.class);
        SparseBooleanArray alarmTable = getQuickEventAlarmTable(uuid);
        int length = alarmTable.size();
        for(int i = 0; i < length; i++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmTable.keyAt(i), reminderIntent, 0);
            QMAlarmHelper.cancel(context, pendingIntent);
        }
        // Clearing only after the loop keeps the keyAt indices valid while iterating.
        alarmTable.clear();
    }

    /**
     * Ids not recorded for this uuid are left untouched, so only alarms known to the table are
     * cancelled.
     */
    public void cancelAlarm(Context context, String uuid, int notificationId) {

        SparseBooleanArray alarmTable = getQuickEventAlarmTable(uuid);
        if(alarmTable.indexOfKey(notificationId) < 0) {
            return;
        }

        Intent reminderIntent = new Intent(context, QMReminderBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, reminderIntent, 0);
        QMAlarmHelper.cancel(context, pendingIntent);
        alarmTable.delete(notificationId);
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of a pending alarm with the same request code, and
     * the AlarmManager replaces an alarm with an equal PendingIntent, so rescheduling an id
     * updates its text and time instead of adding a second alarm.
     */
    public void setAlarm(Context context, long alarmTimeMillis, int notificationId, String title, String message, String deeplinkUri, String uuid) {

        Intent intent = new Intent(context, QMReminderBroadcastReceiver.class);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra(NOTIFICATION_TITLE, title);
        intent.putExtra(NOTIFICATION_TEXT, message);
        intent.putExtra(NOTIFICATION_DEEP_LINK_URI, deeplinkUri);
        intent.putExtra(NOTIFICATION_UUID, uuid);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        QMAlarmHelper.set(context, alarmTimeMillis, pendingIntent);

        SparseBooleanArray alarmTable = getQuickEventAlarmTable(uuid);
        // An existing entry is kept, so an id already shown (true) is not reset to false by
        // rescheduling.
        if(alarmTable.indexOfKey(notificationId) < 0) {
            alarmTable.put(notificationId, false);
        }

    }

    /**
     * Returns true only when the container, exactly one event row for the uuid, a push messaging
     * component, a deep link matching a known component key and a successful DAO save are all
     * present; each earlier failure returns false.
     */
    private boolean saveOnNotificationCenter(Context context, String quickEventUuid, String pushMessageId, String title, String message, String deeplinkUri) {

        QMMultiEventManager eventManager = new AppComponentAccessor(context.getApplicationContext()).getAppComponent().getMultiEventManager();

        QMContainerQuickEvent container = eventManager.getContainerQuickEvent();

        if (container == null)
            container = eventManager.loadContainerQuickEvent(context);

        if (container == null)
            return false;

        QMLocaleManager localeManager = container.getQMEventLocaleManager();
        QMDatabaseManager databaseManager = container.getDatabaseManager();

        MyContainerQuickEventDAOImpl myEventsDAO = new MyContainerQuickEventDAOImpl(context, container.getQMContext(), localeManager, databaseManager);
        Cursor cursor = myEventsDAO.getQuickEventByUUID(quickEventUuid);

        // Zero or several rows mean the uuid cannot be tied to a single app id.
        if (!cursor.moveToFirst() || (cursor.getCount() != 1)) {
            cursor.close();
            return false;
        }

        String eventAppId = cursor.getString(cursor.getColumnIndex("appID"));
        cursor.close();

        QMQuickEvent quickEvent = eventManager.loadQuickEvent(context, new QMContext(eventAppId, quickEventUuid));

        QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent) quickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());

        if (pushMessagingComponent == null)
            return false;

        PushMessageDAO pushMessageDAO = pushMessagingComponent.getPushMessageDAO(quickEvent);

        quickEvent.tearDown();

        DataHolder.Builder builder = new DataHolder.Builder()
                .uuid(quickEventUuid)
                .timestamp(System.currentTimeMillis())
                .pushMessageId(pushMessageId)
                .eventName(quickEvent.getAppShortName())
                .title(title)
                .message(message)
                .deeplinkUri(deeplinkUri);

        // Reminders without a deep link have no notification type
        if (deeplinkUri == null)
            return false;

        // Checked in this order, so a URI containing both the quick meetings key and another key
        // gets type 4; schedule and events links both get type 1, and any other link is not saved.
        if (deeplinkUri.contains(QMQuickMeetingsComponent.getComponentKey())){
            builder.type(4);
        } else if (deeplinkUri.contains(QMMyScheduleComponent.getComponentKey())){
            builder.type(1);
        } else if (deeplinkUri.contains(QMEventsComponent.getComponentKey())){
            builder.type(1);
        } else
            return false;

        return pushMessageDAO.saveNotification(builder.build());
    }

    /**
     * Returns the live table for the uuid, creating and registering an empty one on first use, so
     * callers' changes persist in the static map; a null uuid is a valid HashMap key and gets its
     * own table.
     */
    protected SparseBooleanArray getQuickEventAlarmTable(String quickEventUuid) {
        if (sMasterAlarmTable.containsKey(quickEventUuid)) {
            return sMasterAlarmTable.get(quickEventUuid);
        } else {
            SparseBooleanArray alarmTable = new SparseBooleanArray();
            sMasterAlarmTable.put(quickEventUuid, alarmTable);
            return alarmTable;
        }
    }

}
