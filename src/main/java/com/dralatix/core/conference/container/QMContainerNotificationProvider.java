package com.dralatix.core.conference.container;

import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMContainerNotificationProvider {

    private QMEventSharedPreferences qmEventSharedPreferences;
    private static final String SETTING_MESSAGE_COUNT = "ContainerQuickEventMessageCount";

    public QMContainerNotificationProvider(QMEventSharedPreferences qmEventSharedPreferences) {
        this.qmEventSharedPreferences = qmEventSharedPreferences;
    }

    /**
     * Each event gets its own preference key, e.g. appId "42" gives
     * "ContainerQuickEventMessageCount_42".
     */
    private static String getSharedPreferenceSettingId(String containerQuickEventId) {
        return SETTING_MESSAGE_COUNT+"_"+containerQuickEventId;
    }

    public void setNotificationForQuickEvent(String appId, int value) {
        qmEventSharedPreferences.setIntValue(getSharedPreferenceSettingId(appId), value);
    }

    public int getNotificationValueForQuickEvent(String appId) {
        // Events with no stored count read as 0.
        return qmEventSharedPreferences.getIntValue(getSharedPreferenceSettingId(appId), 0);
   }

    public void updateContainerBadgeValueForQuickEvent(QMQuickEvent quickEvent) {
        // With no components the stored count is left unchanged rather than reset to 0.
        if (quickEvent.getQMComponents().isEmpty()) {
            return;
        }
        int totalUnreadCount = 0;
        // Only components that provide notifications add to the total; the sum replaces the stored
        // value rather than adding to it.
        for (QMComponent qmComponent : quickEvent.getQMComponents()) {
            if (qmComponent instanceof QMNotificationProvider) {
                QMNotificationProvider notificationProvider = (QMNotificationProvider) qmComponent;
                int unreadCount = notificationProvider.getNotificationValue();
                totalUnreadCount += unreadCount;
            }
        }
        setNotificationForQuickEvent(quickEvent.getAppId(), totalUnreadCount);
   }
}
