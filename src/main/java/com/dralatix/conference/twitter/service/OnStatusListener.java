package com.dralatix.conference.twitter.service;

import twitter4j.TwitterException;

/**
 * Result of a tweet status lookup, called on the worker thread.
 */
public interface OnStatusListener {

	void onTwitterStatusFinished(TwitterStatusRelationshipWrapper status);

	void onTwitterStatusFailed(TwitterException e);
}
