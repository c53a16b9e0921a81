/*
 * Posts a sample notification with a long expandable text, so a developer can see how a push
 * looks. A click and a direct run() call do the same work.
 */
package com.dralatix.developer;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.notification.QMNotificationChannel;
import com.dralatix.quickstart.configuration.QMComponent;

import java.security.SecureRandom;
import java.util.Random;

public class ShowTestPush implements View.OnClickListener, Runnable {

    private final QMComponent mComponent;
    private final Context mContext;
    private final Random mRandom;

    ShowTestPush(final Context context,
                 final QMComponent component) {
        // SecureRandom supplies the notification id, so repeated test pushes almost always get
        // distinct ids and each appears as a new notification instead of replacing the previous
        // one.
        mRandom = new SecureRandom();
        mContext = context;
        mComponent = component;
    }

    @Override
    public void onClick(final View view) {
        run();
    }

    @Override
    public void run() {
        final NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id comes from a QMNotificationChannel built for the given component, so the
        // test posts on that component's channel.
        final QMNotificationChannel channel = new QMNotificationChannel(mContext, mComponent);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channel.getId());

        final String message = "Capicola swine sausage chuck meatloaf pork loin alcatra ball tip pastrami short loin. Ham hock filet mignon pork belly beef, pork loin bacon shoulder t-bone landjaeger tongue. Frankfurter strip steak t-bone picanha, meatball alcatra jerky tri-tip buffalo. Beef doner filet mignon strip steak leberkas jowl buffalo salami fatback meatball sausage capicola corned beef. Boudin hamburger filet mignon, beef ribs biltong pig short ribs. Ham ball tip pancetta ground round fatback. Chicken landjaeger tenderloin, venison sirloin jerky prosciutto short loin pastrami.";
        // The title and short text show when the notification is collapsed; the BigTextStyle
        // message shows when it is expanded.
        builder
                .setContentTitle("Test Push")
                .setContentText("This is a test")
                .setSmallIcon(R.drawable.icon_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        notificationManager.notify(mRandom.nextInt(), builder.build());
    }

}
