package com.dralatix.conference.messaging.event;

/**
 * Posted on the event bus when the user opened an unread message, so that lists and unread counts
 * reload.
 */
public class QMMessagingDidReadMessagesEvent {
}
