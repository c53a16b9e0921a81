/*
 * Posts notifications through NotificationManager using the app package name as tag, so each
 * notification is identified by tag plus id, and dismissNotification cancels that same pair.
 * showNotification puts the notification on a channel that depends on the component. It shortens
 * multi-line messages for the collapsed view and attaches a tap intent chosen by
 * getDeepLinkPendingIntent. updateProgress posts a determinate bar on the default channel.
 */
package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifierImpl implements Notifier {

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    @Inject
    public NotifierImpl(Context context) {
        mContext = context;
        // This manager, taken from the injected context, posts and cancels every notification of
        // this class.
        mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(Context pContext, QMComponent qmComponent, int pNotificationId, String title, String pMessage,
                                   Intent pDeepLinkData) {
        showNotification(pContext, qmComponent, pNotificationId, title, pMessage, pDeepLinkData, null, null);
    }

    public void showNotification(Context pContext, QMComponent qmComponent, int pNotificationId, String title, String pMessage,
                                   Intent pDeepLinkData, Integer pNotificationIcon, Bitmap pLargeIcon) {

        // Constructing the helper creates the channel on Android O and later if it is missing. It
        // must come before the builder, which needs the channel id.
        QMNotificationChannel channelHelper = new QMNotificationChannel(pContext, qmComponent);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(pContext, channelHelper.getId());

        // The message is trimmed first. "Line1\nLine2" shows "Line1..." when collapsed and the
        // full text when expanded.
        pMessage = pMessage.trim();
        String contentLabel = pMessage;
        if (pMessage.contains("\n")) {
            String firstLine = pMessage.substring(0, pMessage.indexOf("\n"));
            contentLabel = firstLine + "...";
        }
        mBuilder.setContentTitle(title)
                .setContentText(contentLabel)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pMessage.trim()));

        // The notification id is used as the PendingIntent request code, so different
        // notifications keep separate tap intents.
        PendingIntent contentIntent = getDeepLinkPendingIntent(pContext, pDeepLinkData, pNotificationId);

        if (contentIntent != null) {
            mBuilder.setContentIntent(contentIntent);
        }

        if (pNotificationIcon != null) {
            mBuilder.setSmallIcon(pNotificationIcon);
        } else {
            // Without an explicit icon, the app's default notification icon is used.
            mBuilder.setSmallIcon(R.drawable.icon_notification);
        }

        if (pLargeIcon != null) {
            mBuilder.setLargeIcon(pLargeIcon);
        }

        Notification notification = mBuilder.build();

        // only play sound and vibration once, even when the notification is updated.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        // automatically remove from the service once clicked, pending intent will still be started.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND;

        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Posting again with the same id and tag replaces the earlier notification.
        mNotificationManager.notify(getNotificationTag(), pNotificationId, notification);
    }

    public void dismissNotification(int pNotificationId) {
        mNotificationManager.cancel(getNotificationTag(), pNotificationId);
    }

    public void updateProgress(Context pContext, QMContext qmContext, int pNotificationId, String pMessage, int progress) {
        // Uses the default channel from the injected context; pContext is used only for the
        // builder.
        QMNotificationChannel channelHelper = new QMNotificationChannel(mContext);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(pContext, channelHelper.getId());
        mBuilder.setContentTitle(pMessage)
                .setSmallIcon(R.drawable.icon_notification)
                .setProgress(100, progress, false);

        Notification notification = mBuilder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // ONLY_ALERT_ONCE keeps repeated progress updates from alerting again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        mNotificationManager.notify(getNotificationTag(), pNotificationId, notification);
    }

    /**
     * One tag for everything posted here; ids alone tell the notifications apart.
     */
    private String getNotificationTag() {
        return mContext.getPackageName();
    }

    private PendingIntent getDeepLinkPendingIntent(Context pContext, Intent pDeepLinkData,
                                                               int pNotificationId) {

        if ((pDeepLinkData != null)) {
            Bundle extras = pDeepLinkData.getExtras();
            // A "custom" extra is read as a push JSON payload. If it has no deepLinkTarget, the
            // qmlink branch is skipped and the fallback below is used.
            if (extras != null && extras.containsKey("custom")) {//handle push
                Intent intent = getIntentFromPushNotification(extras.getString("custom"));
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return PendingIntent.getActivity(pContext, pNotificationId,
                            intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
            } else if (pDeepLinkData.getData() != null && pDeepLinkData.getData().toString().startsWith("qmlink")) {
                // setFlags replaces every existing flag on the caller's intent with NEW_TASK.
                pDeepLinkData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return PendingIntent.getActivity(pContext, pNotificationId,
                        pDeepLinkData, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
        }
        // Fallback: opening the notification starts ApplicationInitialLoadActivity. ONE_SHOT lets
        // each PendingIntent fire once.
        return PendingIntent.getActivity(pContext, pNotificationId,
                new Intent(pContext, ApplicationInitialLoadActivity.class),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Builds a VIEW intent from the payload's deepLinkTarget. Returns null when the key is absent
     * or the JSON is malformed.
     */
    @Nullable private Intent getIntentFromPushNotification(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("deepLinkTarget")) {
                String deepLink = jsonObject.getString("deepLinkTarget");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory("com.dralatix.bechtleevents");
                intent.setData(ActivityUtility.getDeeplinkUri(deepLink, true));
                return intent;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
