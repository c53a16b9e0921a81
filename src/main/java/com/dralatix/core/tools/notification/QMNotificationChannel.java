/*
 * Resolves a notification channel id, either per component or the default. On Android O and later
 * it creates that channel with high importance when it does not exist yet, placing it in a group
 * for the current event when there is one. The channel is created inside the constructors, so
 * getId can be used straight after construction.
 */
package com.dralatix.core.tools.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMNotificationChannel {

    private static final String DEFAULT_CHANNEL_ID = "com.dralatix.conference.notifier.default";
    private final NotificationManager mNotificationManager;
    private final String mChannelId;
    private final Context mContext;

    public QMNotificationChannel(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager)  mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mChannelId = DEFAULT_CHANNEL_ID;
        // The default channel is named after the app name string.
        initChannel(mContext.getString(R.string.AppName));
    }

    public QMNotificationChannel(Context context, QMComponent component) {
        mContext = context;
        mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (component != null) {
            // A component channel id is the package name plus the component id, and its name is
            // the component title.
            mChannelId = getQualifiedComponentId(component);
            initChannel(component.getTitle());
        } else {
            mChannelId = DEFAULT_CHANNEL_ID;
            initChannel(mContext.getString(R.string.AppName));
        }
    }

    public static QMNotificationChannel init(Context context, QMComponent component) {
        return new QMNotificationChannel(context, component);
    }

    public String getId() { return mChannelId; }

    @TargetApi(Build.VERSION_CODES.O)
    private void initChannel(String channelName) {
        // Channels do not exist before Android O, so nothing is created there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel existingChannel = mNotificationManager.getNotificationChannel(mChannelId);
        // An existing channel is left as it is, so the name and group given here apply only when
        // the channel is first created.
        if (existingChannel == null) {
            NotificationChannel channel = new NotificationChannel(mChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            // The group must be set before createNotificationChannel is called.
            setChannelGroup(channel);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setChannelGroup(NotificationChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        MultiEventManagerAccessor dmea = new MultiEventManagerAccessor(mContext);
        QMQuickEvent quickEvent = dmea.getMultiEventManager().getCurrentQuickEvent();
        if (quickEvent != null) {
            // The group id is the event's app id, and the group name is its short name.
            NotificationChannelGroup notificationGroup = new NotificationChannelGroup(quickEvent.getAppId(), quickEvent.getAppShortName());
            mNotificationManager.createNotificationChannelGroup(notificationGroup);
            channel.setGroup(quickEvent.getAppId());
        }
    }

    private String getQualifiedComponentId(QMComponent component) {
        // Package "p" and component id "12" give "p.12".
        return mContext.getPackageName() + '.' + component.getComponentId();
    }

}
