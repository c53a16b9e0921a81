package com.dralatix.conference.twitter.event;

/**
 * Posted when a tweet or a retweet has been sent.
 */
public class TwitterOnTweetSentEvent {
}
