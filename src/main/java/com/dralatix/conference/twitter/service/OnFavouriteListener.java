package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Result of favouriting or unfavouriting a tweet, called on the worker thread.
 */
public interface OnFavouriteListener {

	void onFavouriteFinished(Status status);

	void onFavouriteFailed(TwitterException e);
}
