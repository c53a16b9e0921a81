package com.dralatix.conference.quickmeetings.event;

/**
 * Posted on the event bus to have the quick meetings component fetch the user's meetings again.
 */
public class QMQuickMeetingsRefreshMeetingsEvent {
}
