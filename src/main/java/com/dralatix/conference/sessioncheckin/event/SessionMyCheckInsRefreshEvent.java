package com.dralatix.conference.sessioncheckin.event;

/**
 * Posted on the event bus after the user's check-ins were synced from the server, so that the
 * check-in list reloads.
 */
public class SessionMyCheckInsRefreshEvent {
}
