/*
 * Informational beacon notification: a tap-only variant of BeaconEvent.notify with no ignore or
 * cancel choices. It uses the same yes broadcast, alert-priority builder and per-beacon
 * notification id, but its normal, expanded and heads-up layouts carry only title and message.
 */
package com.dralatix.conference.beacons.service;

import android.widget.RemoteViews;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dralatix.core.view.NotificationView;

public class BeaconMessageEvent extends BeaconEvent {

	public BeaconMessageEvent(Intent intent, String title, String message) {
		super(intent, title, message);
	}

	@Override
	public boolean notify(QMBeaconManager beaconManager, boolean allowingNotifications) {
		if (beaconManager == null || beaconManager.qmQuickEvent == null || beaconManager.mContext == null)  {
			return false;
		}
		
		Intent yesIntent = beaconManager.createIntent(QMBeaconManager.ACTION_BEACON_YES, this);
		yesIntent.putExtra("beaconIntent", getEntityIntent());
		PendingIntent yesPendingIntent = PendingIntent.getBroadcast(beaconManager.mContext, getBeaconId().hashCode(), yesIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //Same as clicking in the notification = yes
		
		NotificationCompat.Builder notificationBuilder = beaconManager.getAlertPriorityNotification(beaconManager.mContext);
		
		notificationBuilder.setContentIntent(yesPendingIntent);
		
		RemoteViews notificationView = new NotificationView.Builder(beaconManager.mContext)
                .setMessage(getNotificationMessage())
                .setTitle(getNotificationTitle())
                .build();
		notificationBuilder.setCustomContentView(notificationView);
		RemoteViews bigView = new NotificationView.BigBuilder(beaconManager.mContext)
                .setMessage(getNotificationMessage())
                .setTitle(getNotificationTitle())
                .build();
		notificationBuilder.setCustomBigContentView(bigView);
		RemoteViews headsUpView = new NotificationView.HeadsUpBuilder(beaconManager.mContext)
                .setMessage(getNotificationMessage())
                .setTitle(getNotificationTitle())
                .build();
		notificationBuilder.setCustomHeadsUpContentView(headsUpView);
		// Same id scheme as the base notify, so a message and a prompt for one beacon id share one
		// notification id.
		int notificationId = createNotificationId();
		beaconManager.mNotificationManager.notify(notificationId, notificationBuilder.build());
		return true;
	}

}
