/*
 * Gives empty bodies for the tweet callbacks and two extra hooks, so subclasses in this package
 * override only the ones they need.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

class TwitterAdapter implements OnTweetListener{

	@Override
	public void onTweetFinished(Status tweet) {
	}

	@Override
	public void onTweetFailed(TwitterException e) {
	}

	public void onReturnWithUserImageUrl(String userImageUrl) {
	}

	public void onLogout() {
	}

}
