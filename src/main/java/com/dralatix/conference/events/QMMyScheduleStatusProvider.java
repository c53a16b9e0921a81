/*
 * Reports and updates, per session id, whether that session is in the user's schedule, both as a
 * flag and as a status object.
 */
package com.dralatix.conference.events;

import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;

/**
 * Tells, per session id, whether the session is in the user's schedule, and keeps that status
 * current when the user adds or removes it.
 */
public interface QMMyScheduleStatusProvider {

    boolean isEventInMySchedule(String eventId);

    QMMyScheduleStatus getMyScheduleStatusObject(String eventId);

    void setIsInMySchedule(String eventId, boolean isInMySchedule);
}
