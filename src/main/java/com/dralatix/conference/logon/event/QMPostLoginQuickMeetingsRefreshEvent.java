package com.dralatix.conference.logon.event;

/**
 * Posted on the event bus, in the post-login refresh chain, when the QuickMeetings component is to refresh
 * the user's data from the server.
 */
public class QMPostLoginQuickMeetingsRefreshEvent {
}
