/*
 * Adapter that forwards ProgressNotificationUtility calls to the single ProgressNotification
 * created by init. Every other method uses that instance, so init must come first. A later init
 * replaces which notification these calls control.
 */
package com.dralatix.core.tools.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ProgressNotificationClassic implements ProgressNotificationUtility {

	/**
	 * Set only by init and read by every update and cancel method.
	 */
	private ProgressNotification mProgressNotification;
	
	@Override
	public ProgressNotification init(Context pContext, String pApplicationKey, String pElementKey, int pNotificationId, String pMessage, Intent pIntent) {
		// The instance is also returned, so callers can drive it directly.
		mProgressNotification = new ProgressNotification(pContext, pApplicationKey, pElementKey, pNotificationId, pMessage, pIntent);
		return mProgressNotification;
	}
	
	public void updatePendingIntent(Context pContext, Intent pIntent) {
		mProgressNotification.updatePendingIntent(pContext, pIntent);
	}

	public void updatePendingIntent(PendingIntent pIntent) {
		mProgressNotification.updatePendingIntent(pIntent);
	}
	
	@Override
	public void updateProgress(int pProgress) {
		mProgressNotification.updateProgress(pProgress);
	}

	@Override
	public void updateTitle(String pMessage) {
		mProgressNotification.updateTitle(pMessage);
	}

	@Override
	public void updateContentText(String pMessage) {
		mProgressNotification.updateContentText(pMessage);
	}
	
	@Override
	public void cancel() {
		mProgressNotification.cancel();
	}

}
