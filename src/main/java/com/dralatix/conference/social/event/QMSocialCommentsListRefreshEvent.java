package com.dralatix.conference.social.event;

/**
 * Posted on the event bus when a comment list should be read again (a comment was posted, edited
 * or deleted).
 */
public class QMSocialCommentsListRefreshEvent {
}
