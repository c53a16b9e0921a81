package com.dralatix.conference.messaging.event;

/**
 * Posted on the event bus when a message was sent (or queued to be sent), so that gamification can
 * award its points.
 */
public class QMMessagingCalledSendMessageEvent {
}
