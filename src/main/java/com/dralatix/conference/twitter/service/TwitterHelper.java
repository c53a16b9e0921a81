package com.dralatix.conference.twitter.service;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * What the Twitter component asks of a Twitter client: feeds, login and logout, posting and the
 * tweet actions. Methods taking a Context need an activity when they may open a dialog.
 */
public interface TwitterHelper {

	void getFeeds(Context context, String hashCode, QMCallback<List<Status>> callback);

	List<Status> getFeedsSynchronous(Context context, String hashCode, boolean useCaching);

	List<Status> getFeedsSynchronous(Context context, ArrayList<String> hashTags, long lastFeedId, int quantity, boolean useCaching);

	void showPostDialog(Context context, String hashtag);

	void showPostDialog(Context context, String hashtag, QMCallback<Boolean> callback);

	void logout(Context context, QMCallback<Boolean> callback);

	void showLoginDialog(Context context, Bundle bundle);

	void showLoginDialog(Context context, Bundle bundle, QMCallback<Boolean> callback);

	boolean isLoginRequired();

	void getTweetStatus(long tweetId, long userId, QMCallback<TwitterStatusRelationshipWrapper> callback);

	void getUserImageUrl(QMCallback<String> callback);

	void tweet(String text, QMCallback<Status> callback);

	void retweet(long tweetId, QMCallback<Status> callback);

	void favorite(Status status, QMCallback<Status> callback);

	void follow(long userId, QMCallback<TwitterUserRelationshipWrapper> callback);

	void unfollow(long userId, QMCallback<TwitterUserRelationshipWrapper> callback);

	String getScreenName();

	long getCurrentUserId();
}
