package com.dralatix.conference.twitter.service;

import java.util.List;

import twitter4j.Status;

/**
 * Receives the tweets found by a {@link TwitterLoadTweetAsyncTask}, on the main thread.
 */
public interface LoadTweetResponder {

	void tweetsLoaded(List<Status> tweets);
}
