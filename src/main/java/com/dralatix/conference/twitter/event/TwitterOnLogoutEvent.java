package com.dralatix.conference.twitter.event;

/**
 * Posted when the stored Twitter tokens have been removed.
 */
public class TwitterOnLogoutEvent {
}
