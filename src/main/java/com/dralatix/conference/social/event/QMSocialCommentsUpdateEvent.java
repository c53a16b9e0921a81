package com.dralatix.conference.social.event;

/**
 * Posted on the event bus when the cached comments of an item have changed.
 */
public class QMSocialCommentsUpdateEvent {
}
