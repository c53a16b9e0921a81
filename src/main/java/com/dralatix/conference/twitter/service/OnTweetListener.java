package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Result of posting a tweet, called on the worker thread.
 */
public interface OnTweetListener {

	void onTweetFinished(Status tweet);

	void onTweetFailed(TwitterException e);
}
