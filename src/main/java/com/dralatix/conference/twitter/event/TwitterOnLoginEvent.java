package com.dralatix.conference.twitter.event;

/**
 * Posted when the user has signed in to Twitter and the tokens are stored.
 */
public class TwitterOnLoginEvent {
}
