package com.dralatix.conference.attendees.event;

/**
 * Posted on the event bus when the server says the logged-in attendee no longer exists; the
 * receiver tells the user and logs them out.
 */
public class NonExistentAttendeeEvent {
}
