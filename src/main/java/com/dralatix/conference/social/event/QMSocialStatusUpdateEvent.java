package com.dralatix.conference.social.event;

/**
 * Posted on the event bus when cached like/comment statuses have changed.
 */
public class QMSocialStatusUpdateEvent {
}
