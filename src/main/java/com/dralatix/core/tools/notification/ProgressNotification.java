/*
 * Keeps one builder for a progress notification and re-posts it under a fixed tag and id after
 * every change, so each update replaces the same entry. The constructor posts a notification with
 * an indeterminate bar. Later calls change the progress, title, text or tap intent, and cancel
 * removes the notification. The tag combines the element key and the application key.
 */
package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dralatix.conference13.R;

public class ProgressNotification {

	private NotificationManager notificationManager;
	private int notificationId;
	private String mTag;
	private NotificationCompat.Builder mBuilder;
	private Notification notification;
	
	public ProgressNotification(Context pContext, String pApplicationKey, String pElementKey, int pNotificationId, String pMessage, Intent pIntent) {
		
		notificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationId = pNotificationId;
		mTag = pElementKey;
		
		mBuilder = new NotificationCompat.Builder(pContext);
		notification = mBuilder.setContentTitle(pMessage)
		        .setSmallIcon(R.drawable.icon_notification)
		        .setProgress(100, 0, true)
		        .build();
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// The content intent is attached only on releases below Honeycomb. A null intent is
		// replaced by an empty Intent.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mBuilder.setContentIntent(PendingIntent.getActivity(pContext, 0, (pIntent==null)?new Intent():pIntent, 0));
		}
		// From here on the tag is the combined key. Every notify and cancel uses this value
		// together with notificationId.
		mTag = getNotificationTag(pApplicationKey, pElementKey);
		
		notificationManager.notify(mTag, notificationId, mBuilder.build());	
	}
	
	public void updatePendingIntent(Context pContext, Intent pIntent){
		PendingIntent contentIntent;
		
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // starting another one.
        pIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The request code is derived from tag and id, so each notification keeps its own extras.
        contentIntent = PendingIntent.getActivity(pContext, 31 * mTag.hashCode() + notificationId, pIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(contentIntent);
        
		notificationManager.notify(mTag, notificationId, mBuilder.build());
	}

	public void updatePendingIntent(PendingIntent pIntent){
        mBuilder.setContentIntent(pIntent);
		notificationManager.notify(mTag, notificationId, mBuilder.build());
	}
	
	public void updateProgress(int pProgress) {
		// Switches the bar to determinate; values are out of 100.
		mBuilder.setProgress(100, pProgress, false);
		notificationManager.notify(mTag, notificationId, mBuilder.build());
	}
	
	public void updateTitle(String pMessage) {
		mBuilder.setContentTitle(pMessage);
		notificationManager.notify(mTag, notificationId, mBuilder.build());
	}
	
	public void updateContentText(String pMessage) {
		mBuilder.setContentText(pMessage);
		notificationManager.notify(mTag, notificationId, mBuilder.build());
	}
	
	public void cancel() {
		notificationManager.cancel(mTag, notificationId);
	}
	
	private String getNotificationTag(String pApplicationKey, String pElementKey) {
		// Element "doc" and application "a1" give "com.dralatix.snap.doc_a1".
		return String.format("com.dralatix.snap.%s_%s", pElementKey, pApplicationKey);
	}
}
