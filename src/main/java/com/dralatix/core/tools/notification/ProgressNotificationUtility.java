/*
 * Stateful wrapper around one status-bar notification. The update and cancel calls take no id, so
 * an instance holds the notification that init set up and drives only that one.
 */
package com.dralatix.core.tools.notification;

import android.content.Context;
import android.content.Intent;

/**
 * A progress notification in the status bar (for example a download): created by init, then
 * updated until cancelled.
 */
public interface ProgressNotificationUtility {

	/**
	 * Must come first: it fixes the notification id, message and tap intent that the later calls
	 * act on.
	 */
	ProgressNotification init(Context pContext, String pApplicationKey, String pElementKey, int pNotificationId, String pMessage, Intent pIntent);

	void updateProgress(int pProgress);

	void updateTitle(String pMessage);

	void updateContentText(String pMessage);

	void cancel();
}
