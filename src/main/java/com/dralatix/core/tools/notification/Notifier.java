/*
 * Contract for posting notifications with a title, message and tap intent, dismissing them by id,
 * and showing progress. The shorter showNotification leaves the icon choice to the implementation.
 */
package com.dralatix.core.tools.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMComponent;

public interface Notifier {

    void showNotification(Context pContext, QMComponent qmComponent, int pNotificationId, String title, String pMessage, Intent pDeepLinkData);

    void showNotification(Context pContext, QMComponent qmComponent, int pNotificationId, String title, String pMessage, Intent pDeepLinkData,
                          Integer pNotificationIcon, Bitmap pLargeIcon);

    void dismissNotification(int pNotificationId);

    void updateProgress(Context pContext, QMContext qmContext, int pNotificationId, String pMessage, int progress);

}
