/*
 * Runs one Twitter search for the hash code off the main thread and passes the tweets to the
 * LoadTweetResponder when it finishes.
 */
package com.dralatix.conference.twitter.service;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Searches tweets for a hash code in the background and hands them to the responder on the main
 * thread; a failed search gives an empty list.
 */
public class TwitterLoadTweetAsyncTask extends AsyncTask<Void, Void, List<twitter4j.Status>> {

	private final LoadTweetResponder mResponder;
	private final String mHashCode;
	private final Twitter mTwitter;

	public TwitterLoadTweetAsyncTask(LoadTweetResponder responder, String hashCode, Twitter twitter) {
		mResponder = responder;
		mHashCode = hashCode;
		mTwitter = twitter;
	}

	@Override
	protected List<twitter4j.Status> doInBackground(Void... params) {
		Query query = new Query(mHashCode);
		// Caps the request at 50 tweets; this task never asks for a further page.
		query.setCount(50);
		try {
			return mTwitter.search(query).getTweets();
		} catch (TwitterException e) {
			e.printStackTrace();
			// Because a failure yields an empty list, the responder cannot tell a failed search
			// from one that found no matches.
			return new ArrayList<twitter4j.Status>();
		}
	}

	@Override
	protected void onPostExecute(List<twitter4j.Status> tweets) {
		// Runs on the main thread; a null responder just discards the result.
		if (mResponder != null) {
			mResponder.tweetsLoaded(tweets);
		}
	}
}
