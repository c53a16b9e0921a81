package com.dralatix.conference.twitter.service;

import twitter4j.TwitterException;

/**
 * Result of following or unfollowing a user, called on the worker thread.
 */
public interface OnFollowListener {

	void onFollowFinished(TwitterUserRelationshipWrapper user);

	void onFollowFailed(TwitterException e);
}
