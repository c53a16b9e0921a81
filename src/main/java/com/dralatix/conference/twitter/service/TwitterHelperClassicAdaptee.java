/*
 * Exposes the Twitter operations through TwitterHelper by building a fresh TwitterHelperClassic
 * for every call and turning its listener callbacks into QMCallback.done(result, error). Success
 * always arrives as (value, null) and failure as (null, TwitterException), so a caller tells them
 * apart by the second argument. Methods without a Context parameter always build their helper from
 * the construction context. Only the feed, post-dialog, logout and login calls can be bound to a
 * caller's activity. Nothing is kept here between calls beyond the two constructor arguments.
 */
package com.dralatix.conference.twitter.service;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Adapts {@link TwitterHelperClassic} and its listener callbacks to {@link TwitterHelper} and
 * QMCallbacks. Calls given a Context use a helper bound to that context (an activity can show the
 * login and post dialogs); the others use the context given at construction.
 */
public class TwitterHelperClassicAdaptee implements TwitterHelper {

	private final Context mContext;
	private final QMTwitterComponent mTwitterComponent;

	public TwitterHelperClassicAdaptee(Context context, QMTwitterComponent twitterComponent) {
		mContext = context;
		mTwitterComponent = twitterComponent;
	}

	/**
	 * A null context falls back to mContext. The helper is never cached, so nothing set on one
	 * call's helper carries over to the next call through this class.
	 */
	private TwitterHelperClassic helper(Context context) {
		return new TwitterHelperClassic(context != null ? context : mContext, mTwitterComponent);
	}

	@Override
	public void getFeeds(Context context, String hashCode, final QMCallback<List<Status>> callback) {
		// The responder only reports loaded tweets, so this callback always gets a null error. A
		// null callback is allowed and simply drops the result.
		helper(context).getFeedsAsynchronous(hashCode, new LoadTweetResponder() {
			@Override
			public void tweetsLoaded(List<Status> tweets) {
				if (callback != null) {
					callback.done(tweets, null);
				}
			}
		});
	}

	@Override
	public List<Status> getFeedsSynchronous(Context context, String hashCode, boolean useCaching) {
		return helper(context).getFeedsSynchronous(hashCode, useCaching);
	}

	@Override
	public List<Status> getFeedsSynchronous(Context context, ArrayList<String> hashTags, long lastFeedId, int quantity, boolean useCaching) {
		return helper(context).getFeedsSynchronous(hashTags, lastFeedId, quantity, useCaching);
	}

	@Override
	public void showPostDialog(Context context, String hashtag) {
		helper(context).showPostDialog(hashtag);
	}

	@Override
	public void showPostDialog(Context context, String hashtag, QMCallback<Boolean> callback) {
		helper(context).showPostDialog(hashtag, callback);
	}

	/**
	 * A null callback selects the overload without one rather than passing null down;
	 * showLoginDialog below follows the same rule.
	 */
	@Override
	public void logout(Context context, QMCallback<Boolean> callback) {
		if (callback != null) {
			helper(context).removeTwitterCredentials(callback);
		} else {
			helper(context).removeTwitterCredentials();
		}
	}

	@Override
	public void showLoginDialog(Context context, Bundle bundle) {
		helper(context).loginAndResetDataSourceAggregator(bundle);
	}

	@Override
	public void showLoginDialog(Context context, Bundle bundle, QMCallback<Boolean> callback) {
		if (callback != null) {
			helper(context).loginAndResetDataSourceAggregator(bundle, callback);
		} else {
			helper(context).loginAndResetDataSourceAggregator(bundle);
		}
	}

	@Override
	public boolean isLoginRequired() {
		return helper(null).requireLogin();
	}

	@Override
	public void getTweetStatus(long tweetId, long userId, final QMCallback<TwitterStatusRelationshipWrapper> callback) {
		// Unlike getFeeds, this method and the ones below call the callback without a null check,
		// so callers must always pass one.
		helper(null).getTweetStatus(tweetId, userId, new OnStatusListener() {
			@Override
			public void onTwitterStatusFinished(TwitterStatusRelationshipWrapper status) {
				callback.done(status, null);
			}

			@Override
			public void onTwitterStatusFailed(TwitterException e) {
				callback.done(null, e);
			}
		});
	}

	@Override
	public void getUserImageUrl(final QMCallback<String> callback) {
		// Only the image-URL result is overridden on the TwitterAdapter, so this callback never
		// receives an error from this path.
		helper(null).getUserImageUrl(new TwitterAdapter() {
			@Override
			public void onReturnWithUserImageUrl(String userImageUrl) {
				callback.done(userImageUrl, null);
			}
		});
	}

	@Override
	public void tweet(String text, final QMCallback<Status> callback) {
		helper(null).tweet(text, new OnTweetListener() {
			@Override
			public void onTweetFinished(Status tweet) {
				callback.done(tweet, null);
			}

			@Override
			public void onTweetFailed(TwitterException e) {
				callback.done(null, e);
			}
		});
	}

	@Override
	public void retweet(long tweetId, final QMCallback<Status> callback) {
		helper(null).retweet(tweetId, new OnRetweetListener() {
			@Override
			public void onRetweetFinished(Status status) {
				callback.done(status, null);
			}

			@Override
			public void onRetweetFailed(TwitterException e) {
				callback.done(null, e);
			}
		});
	}

	@Override
	public void favorite(Status status, final QMCallback<Status> callback) {
		helper(null).favorite(status, new OnFavouriteListener() {
			@Override
			public void onFavouriteFinished(Status result) {
				callback.done(result, null);
			}

			@Override
			public void onFavouriteFailed(TwitterException e) {
				callback.done(null, e);
			}
		});
	}

	@Override
	public void follow(long userId, QMCallback<TwitterUserRelationshipWrapper> callback) {
		helper(null).follow(userId, followListener(callback));
	}

	@Override
	public void unfollow(long userId, QMCallback<TwitterUserRelationshipWrapper> callback) {
		helper(null).unfollow(userId, followListener(callback));
	}

	/**
	 * Maps onFollowFinished to (user, null) and onFollowFailed to (null, e). follow and unfollow
	 * share this mapping, so both report their outcome in the same shape.
	 */
	private OnFollowListener followListener(final QMCallback<TwitterUserRelationshipWrapper> callback) {
		return new OnFollowListener() {
			@Override
			public void onFollowFinished(TwitterUserRelationshipWrapper user) {
				callback.done(user, null);
			}

			@Override
			public void onFollowFailed(TwitterException e) {
				callback.done(null, e);
			}
		};
	}

	@Override
	public String getScreenName() {
		return helper(null).getScreenName();
	}

	@Override
	public long getCurrentUserId() {
		return helper(null).getCurrentUserId();
	}
}
