package com.dralatix.conference.myschedule.event;

/**
 * Posted on the event bus when a session was added to the user's schedule and saved locally.
 */
public class QMMyScheduleDidAddEventToMyScheduleEvent {
}
