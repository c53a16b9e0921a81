/*
 * Schedules and cancels alarms through the system AlarmManager, which is looked up once and then
 * kept in a static field for every later call.
 */
package com.dralatix.conference.reminder.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class QMAlarmHelper {

    private static AlarmManager mAlarmManager;

    /**
     * The first Context passed in is the one used for the lookup; later calls reuse the cached
     * manager.
     */
    private static AlarmManager getAlarmMgr(Context context) {
        if(mAlarmManager == null) {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    public static void cancel(Context context, PendingIntent operation) {
        AlarmManager alarmMgr = getAlarmMgr(context);
        alarmMgr.cancel(operation);
    }

    public static void set(Context context, long triggerAtMillis, PendingIntent operation) {
        AlarmManager alarmMgr = getAlarmMgr(context);
        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(triggerAtMillis, operation);
        // The same PendingIntent is the alarm-clock show intent and the operation fired at
        // triggerAtMillis, a wall-clock time in milliseconds.
        alarmMgr.setAlarmClock(alarmClockInfo, operation);
    }

}
