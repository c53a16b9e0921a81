package com.dralatix.conference.messaging.event;

/**
 * Posted on the event bus after a message was sent, so that the Sent folder reloads.
 */
public class QMMessagingDidSendMessageEvent {
}
