package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Result of a retweet, called on the worker thread.
 */
public interface OnRetweetListener {

	void onRetweetFinished(Status status);

	void onRetweetFailed(TwitterException e);
}
