/*
 * Holds a switch and a set of per-entry alarms. Turning the switch on takes a cursor over all
 * entries to arm again. Single entries are added as objects and removed by their int id.
 */
package com.dralatix.conference.reminder;

import android.database.Cursor;

import com.dralatix.conference.myschedule.model.QMMySchedule;

/**
 * Local reminders for the sessions and meetings in My Schedule: the on/off switch and the alarm
 * of each entry.
 */
public interface QMMyReminderHelper {

    /**
     * Reports the state of the switch, separate from whether any entry has an alarm.
     */
    boolean isMyReminderEnabled();

    void turnOffMyReminder();

    /**
     * Turns reminders on and re-arms one for each My Schedule row of the cursor (which is closed).
     */
    void turnOnMyReminder(Cursor cursor);

    void addToMyReminder(QMMySchedule mySchedule);

    void removeFromMyReminder(int entryId);
}
