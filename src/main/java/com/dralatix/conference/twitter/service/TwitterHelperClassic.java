/*
 * Wraps a twitter4j client for the Twitter component: it reads hashtag feeds, posts, retweets,
 * favorites, follows and unfollows, fetches status and profile details, and opens the login and
 * posting dialogs. The OAuth access token, its secret, the screen name and the user id live in
 * shared preferences, and most operations build a fresh client from them through getDefaultConfig,
 * so a login or logout takes effect on the next call. When requireLogin finds a token missing,
 * showLoginDialog first checks the consumer key and secret in a VerificationTask and only then
 * opens the OAuth fragment. That fragment's success handler saves the tokens before it runs the
 * caller's retry callback. Network work runs on the shared executor, on raw threads or in
 * AsyncTasks, and login and logout are also posted on the event bus.
 */
package com.dralatix.conference.twitter.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.event.TwitterOnLogoutEvent;
import com.dralatix.conference.twitter.view.TwitterOAuthFragment;
import com.dralatix.conference.twitter.view.TwitterPostFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelperClassic {

	private Context mContext;

	private QMTwitterComponent mQPTwitterComponent;

	private QMAnalyticsHelper mAnalyticsHelper;

	/**
	 * Holds the four login values under the key constants below; every read passes mQMContext.
	 */
	private QMSharedPreferenceManager mSharedPref;

	private static final String ACCESS_TOKEN = "access_token";
	private static final String SECRET_ACCESS_TOKEN = "secret_token";
	private static final String SCREEN_NAME = "screen_name";
	private static final String USER_ID = "user_id";

	private Localer mLocaler;
	private FragmentManager mFragManager;

	/**
	 * Passed to the preference manager and the logger.
	 */
	QMContext mQMContext;

	public TwitterHelperClassic(Context context,
			@NonNull QMTwitterComponent qmTwitterComponent) {
		mContext = context;
		mQPTwitterComponent = qmTwitterComponent;
		mAnalyticsHelper = qmTwitterComponent.getQMQuickEvent()
				.getQMAnalyticsHelper();
		mSharedPref = new QMSPManagerImpl(context);
		mQMContext = qmTwitterComponent.getQMQuickEvent().getQMContext();
		mLocaler = qmTwitterComponent.getQMQuickEvent().getLocaler();
		// Every dialog method needs mFragManager, which is set only when the context is a
		// QMToolbarFragmentActivity; otherwise the cast throws, a debug line is logged and the
		// field stays null.
		try {
			mFragManager = ((QMToolbarFragmentActivity) mContext)
					.getSupportFragmentManager();
		} catch (Exception e) {
			QL.with(mQMContext, this).d(
					"Context must be an instance of FragmentActivity: "
							+ e.getMessage());
		}
	}

	public void getFeedsAsynchronous(final String hashCode,
			final LoadTweetResponder responder) {
		// When a token is missing, the login dialog runs first and this same call is retried from
		// the success callback; a failed login ends here, because onLoginFailed is left as the
		// no-op default.
		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {
				@Override
				public void onCallback() {
					getFeedsAsynchronous(hashCode, responder);
				}
			});
		} else {
			// An empty tag skips the network and hands the responder an empty list at once.
			if (!TextUtils.isEmpty(hashCode)) {
				Twitter twitter = new TwitterFactory(getDefaultConfig())
						.getInstance();
				new TwitterLoadTweetAsyncTask(responder, hashCode, twitter)
						.execute();
			} else {
				responder.tweetsLoaded(new ArrayList<twitter4j.Status>());
			}
			// The listing is reported only on the logged-in path, so a retried call after login
			// reports it once.
			mAnalyticsHelper.reportAnalyticsByKey(
					QMTwitterComponent.getComponentName(), "listing:primary");
		}
	}

	/**
	 * Unlike the other overload, this one opens no login dialog and just returns an empty list
	 * when logged out. The search runs on the calling thread and is fixed at 50 results with -1
	 * passed as the max id.
	 */
	public List<twitter4j.Status> getFeedsSynchronous(String hashTag,
			boolean excludeRetweets) {
		if (requireLogin()) {
			return new ArrayList<twitter4j.Status>();
		}
		Configuration config = getDefaultConfig();
		Twitter twitter = new TwitterFactory(config).getInstance();
		ArrayList<String> hashtags = new ArrayList<String>();
		hashtags.add(hashTag);
		List<twitter4j.Status> tweets = getFeeds(twitter, hashtags, -1, 50,
				excludeRetweets);
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "listing:primary");
		return tweets;
	}

	public List<twitter4j.Status> getFeedsSynchronous(
			ArrayList<String> hashTags, long sinceId, int quantity,
			boolean excludeRetweets) {
		// The login dialog gets a no-op callback, so nothing is retried: the caller gets an empty
		// list now and has to ask again after logging in.
		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {
				@Override
				public void onCallback() {

				}
			});
			return new ArrayList<twitter4j.Status>();
		}
		Configuration config = getDefaultConfig();
		Twitter twitter = new TwitterFactory(config).getInstance();
		List<twitter4j.Status> tweets = getFeeds(twitter, hashTags, sinceId,
				quantity, excludeRetweets);
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "listing:primary");
		return tweets;
	}

	private List<twitter4j.Status> getFeeds(Twitter twitter,
			ArrayList<String> hashTags, long sinceId, int quantity,
			boolean excludeRetweets) {
		List<twitter4j.Status> tweets = new ArrayList<twitter4j.Status>();
		Query query = new Query(createORQuery(hashTags, excludeRetweets));
		query.setCount(quantity);
		// The argument named sinceId is set as the query's max id, not its since id.
		query.setMaxId(sinceId);
		try {
			QueryResult result = twitter.search(query);
			tweets = result.getTweets();
		} catch (TwitterException e) {
			// On a failed search the empty list created above is returned, so callers never
			// receive null from here.
			e.printStackTrace();
		}
		return tweets;
	}

	/**
	 * Joins the tags with " OR " and trims the last connector. For ["#a", "#b"] the loop gives "#a
	 * OR #b OR ", the last "OR " begins at index 9, and the result is "#a OR #b ". With the flag
	 * set it becomes "#a OR #b  exclude:replies". An empty list leaves "" because lastIndexOf
	 * returns -1.
	 */
	private String createORQuery(ArrayList<String> hashTags,
			boolean excludeRetweets) {
		String tempQuery = "";
		for (String hashTag : hashTags) {
			tempQuery += hashTag + " OR ";
		}
		int lastIndex = tempQuery.lastIndexOf("OR ");
		if (lastIndex != -1) {
			tempQuery = tempQuery.substring(0, lastIndex);
		}
		if (excludeRetweets) {
			tempQuery += " exclude:replies";
		}
		return tempQuery;
	}

	/**
	 * Sends the string as the raw query text with a count of 50 and no max id; on failure it
	 * returns an empty list.
	 */
	private List<twitter4j.Status> getFeeds(Twitter twitter,
			String hashCode) {
		List<twitter4j.Status> tweets = new ArrayList<twitter4j.Status>();
		Query query = new Query(hashCode);
		query.setCount(50);
		try {
			QueryResult result = twitter.search(query);
			tweets = result.getTweets();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return tweets;
	}

	/**
	 * Makes no login check. The status and the friendship between the signed-in account
	 * (twitter.getId()) and userId are fetched one after another on a new thread, and a failure in
	 * either call goes to onTwitterStatusFailed. The listener is called on that worker thread.
	 */
	public void getTweetStatus(long twitterId, long userId, OnStatusListener l) {
		final long twitterId1 = twitterId;
		final long twitterUserId = userId;
		final OnStatusListener listener = l;
		Configuration config = getDefaultConfig();
		final Twitter twitter = new TwitterFactory(config).getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					twitter4j.Status status = twitter.showStatus(twitterId1);
					Relationship relationship = twitter.showFriendship(
							twitter.getId(), twitterUserId);
					TwitterStatusRelationshipWrapper r = new TwitterStatusRelationshipWrapper(
							status, relationship);
					if (listener != null) {
						listener.onTwitterStatusFinished(r);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onTwitterStatusFailed(e);
					}
				}
			}
		}).start();
	}

	public void getUserImageUrl(final TwitterAdapter callback) {
		// A null callback is only logged, and no work is queued.
		if (callback == null) {
			QL.with(mQMContext, this).d(":getUserImageUrl - callback is null.  ");
		}else{
			// Runs on the executor because getNewTwitter may block while a login is in progress.
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					Twitter twitter = getNewTwitter();
					try {
						String profileImageUrl = twitter.showUser(twitter.getId())
								.getProfileImageURL();
						callback.onReturnWithUserImageUrl(profileImageUrl);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (TwitterException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public Twitter getNewTwitter() {
		final Twitter mTwitter = new TwitterFactory(getDefaultConfig())
				.getInstance();
		// Blocks the calling thread until login finishes, so call this only off the main thread.
		// The login dialog that releases the wait is opened from onPostExecute on the main thread.
		// A cancelled or failed login releases it too, and the client then has no tokens.
		if (requireLogin()) {
			// Block until the login dialog reports back, then build a client with the new credentials
			final boolean[] loginEnded = new boolean[1];
			showLoginDialog(null, new OnCallbackListener() {
				@Override
				public void onCallback() {
					synchronized (mTwitter) {
						loginEnded[0] = true;
						mTwitter.notify();
					}
				}

				@Override
				public void onLoginFailed() {
					onCallback();
				}
			});
			synchronized (mTwitter) {
				try {
					// The flag covers a login that ends before this thread starts waiting.
					while (!loginEnded[0]) {
						mTwitter.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return new TwitterFactory(getDefaultConfig()).getInstance();
		}
		// Already logged in, so the client built at the top holds the stored tokens.
		return mTwitter;
	}

	public void showPostDialog(final String tweetTag) {
		// A successful login re-enters this method, which then finds the tokens and opens the
		// posting dialog.
		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {
				@Override
				public void onCallback() {
					showPostDialog(tweetTag);
				}
			});
		} else {
			showPostingDialog(tweetTag);
		}
	}

	public void showPostDialog(final String tweetTag,
							   final QMCallback<Boolean> tweetDetailsRefreshCallback) {
		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {
				@Override
				public void onCallback() {
					showPostDialog(tweetTag,tweetDetailsRefreshCallback);
				}
			});
		} else {
			showPostingDialog(tweetTag,tweetDetailsRefreshCallback);
		}
	}


	/**
	 * The &= operator evaluates its right side every time, so all four keys are removed even after
	 * one removal fails; the result is true only if all four succeed. The logout event and the
	 * analytics report are sent whatever the result.
	 */
	public synchronized boolean removeTwitterCredentials() {
		boolean isSuccess = true;
		isSuccess &= mSharedPref.removeKey(mQMContext, ACCESS_TOKEN);
		isSuccess &= mSharedPref.removeKey(mQMContext, SECRET_ACCESS_TOKEN);
		isSuccess &= mSharedPref.removeKey(mQMContext, SCREEN_NAME);
		isSuccess &= mSharedPref.removeKey(mQMContext, USER_ID);
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "success:secondary");
		QMEventBus.getInstance().post(new TwitterOnLogoutEvent());
		return isSuccess;
	}

	/**
	 * Both methods lock this object and Java monitors are reentrant, so the nested call does not
	 * deadlock. The callback must not be null, and it runs on the caller's thread.
	 */
	public synchronized boolean removeTwitterCredentials(final QMCallback<Boolean> callback) {
		boolean isSuccess = removeTwitterCredentials();
		callback.done(isSuccess, null);
		return isSuccess;
	}

	public void tweet(final String tweet, final OnTweetListener l) {
		if (tweet == null) {
			return;
		}
		// The client is built on the caller's thread with the tokens stored at that moment; the
		// update itself runs on the executor. A null text returns at once and the listener is
		// never told.
		final Configuration config = getDefaultConfig();
		final Twitter twitter = new TwitterFactory(config).getInstance();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					twitter4j.Status status = twitter.updateStatus(tweet);
					if (l != null) {
						l.onTweetFinished(status);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if (l != null) {
						l.onTweetFailed(e);
					}
				}
			}
		});
	}

	public void retweet(long twitterId, OnRetweetListener l) {
		final OnRetweetListener listener = l;
		final long twitterId1 = twitterId;
		final Configuration config = getDefaultConfig();
		final Twitter twitter = new TwitterFactory(config).getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					twitter4j.Status status = twitter.retweetStatus(twitterId1);
					if (listener != null) {
						listener.onRetweetFinished(status);
					}
					// The analytics key is reported only after a successful retweet, after the
					// listener has run.
					mAnalyticsHelper.reportAnalyticsByKey(
							QMTwitterComponent.getComponentName(),
							"sent:secondary");
				} catch (TwitterException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onRetweetFailed(e);
					}
				}
			}
		}).start();
	}

	public void favorite(final twitter4j.Status tweet, OnFavouriteListener l) {
		final Configuration config = getDefaultConfig();
		final Twitter twitter = new TwitterFactory(config).getInstance();
		// The favorite state is read on the calling thread, so tweet must not be null, and it
		// decides the action: a favorited tweet is unfavorited and any other tweet is favorited.
		// The listener gets the status the server returns.
		final boolean isFavorited = tweet.isFavorited();
		final OnFavouriteListener listener = l;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					twitter4j.Status status;
					if (isFavorited) {
						status = twitter.destroyFavorite(tweet.getId());
					} else {
						status = twitter.createFavorite(tweet.getId());
					}
					if (listener != null) {
						listener.onFavouriteFinished(status);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFavouriteFailed(e);
					}
				}
			}
		}).start();
	}

	public void follow(long twitterUserId, OnFollowListener l) {
		final OnFollowListener listener = l;
		final long twitterUserId1 = twitterUserId;
		final Configuration config = getDefaultConfig();
		final Twitter twitter = new TwitterFactory(config).getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The relationship is read again after the follow, so the wrapper shows the
					// state after the change.
					User u = twitter.createFriendship(twitterUserId1);
					Relationship relationship = twitter.showFriendship(
							twitter.getId(), twitterUserId1);

					TwitterUserRelationshipWrapper r = new TwitterUserRelationshipWrapper(
							u, relationship);
					if (listener != null) {
						listener.onFollowFinished(r);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFollowFailed(e);
					}
				}
			}
		}).start();
	}

	public void unfollow(long twitterUserId, OnFollowListener l) {
		final OnFollowListener listener = l;
		final long twitterUserId1 = twitterUserId;
		final Configuration config = getDefaultConfig();
		final Twitter twitter = new TwitterFactory(config).getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Unfollow reports through the same onFollowFinished and onFollowFailed
					// methods as follow, with the relationship read after the change.
					twitter4j.User u = twitter.destroyFriendship(twitterUserId1);
					Relationship relationship = twitter.showFriendship(
							twitter.getId(), twitterUserId1);
					TwitterUserRelationshipWrapper r = new TwitterUserRelationshipWrapper(
							u, relationship);
					if (listener != null) {
						listener.onFollowFinished(r);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFollowFailed(e);
					}
				}
			}
		}).start();
	}

	/**
	 * Carries what to do after a login. onLoginFailed has an empty default, so only listeners that
	 * override it react to a cancelled or failed login; getNewTwitter relies on this to end its
	 * wait.
	 */
	private interface OnCallbackListener {
		public void onCallback();

		/** Called instead of onCallback when the login is cancelled or fails. */
		public default void onLoginFailed() {
		}
	}

	/**
	 * A missing key reads back as "", so a logged-out user and a partly stored pair of tokens both
	 * count as needing login.
	 */
	public boolean requireLogin() {
		if (TextUtils.isEmpty(getAccessToken())
				|| TextUtils.isEmpty(getAccessTokenSecret())) {
			return true;
		} else {
			return false;
		}
	}

	public void loginAndResetDataSourceAggregator(
            Bundle extras) {
		if (requireLogin()) {
			showLoginDialog(extras, new OnCallbackListener() {
				public void onCallback() {}
			});
		}
	}

	public void loginAndResetDataSourceAggregator(Bundle extras,
												  final QMCallback cb) {
		// When the user is already logged in, nothing happens and cb is never called; cb is called
		// with true only after a successful login.
		if (requireLogin()) {
			showLoginDialog(extras, new OnCallbackListener() {
				public void onCallback() {
					cb.done(true,null);
				}
			});
		}
	}

	private String getAccessToken() {
		return mSharedPref.getStringSharedPreferences(mQMContext,
				ACCESS_TOKEN, "");
	}

	private String getAccessTokenSecret() {
		return mSharedPref.getStringSharedPreferences(mQMContext,
				SECRET_ACCESS_TOKEN, "");
	}

	public String getScreenName() {
		return mSharedPref.getStringSharedPreferences(mQMContext,
				SCREEN_NAME, "");
	}

	/**
	 * Returns -1 when no user id has been stored.
	 */
	public long getCurrentUserId() {
		return mSharedPref.getLongSharedPreferences(mQMContext,
				USER_ID, -1);
	}

	/**
	 * The analytics key is reported right away, before the verification task has checked anything.
	 */
	private void showLoginDialog(Bundle bundle, OnCallbackListener l) {
		new VerificationTask(bundle, l).execute();
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "details:secondary");
	}

	private void showTwitterLoginDialog(Bundle bundle,
			final OnCallbackListener callbackListener) {
		TwitterOAuthFragment twitterOauth = TwitterOAuthFragment.getInstance(
				new TwitterOAuthFragment.OnAuthListener() {
					@Override
					public void onAuthFinished(String accessToken,
							String secret, String screenName, long userId) {
						// The tokens are saved before the callback runs, so a retried call sees
						// requireLogin as false and builds its client from the new tokens.
						mSharedPref.putStringSharedPreferences(mQMContext,
								ACCESS_TOKEN, accessToken);
						mSharedPref.putStringSharedPreferences(mQMContext,
								SECRET_ACCESS_TOKEN, secret);
						mSharedPref.putStringSharedPreferences(mQMContext,
								SCREEN_NAME, screenName);
						mSharedPref.putLongSharedPreferences(mQMContext,
								USER_ID, userId);
						// Pops the back-stack entry that launchDialog added under this same tag,
						// which removes the OAuth dialog.
						mFragManager.popBackStack("oauth_frag",
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						if (callbackListener != null) {
							callbackListener.onCallback();
						}
						mAnalyticsHelper.reportAnalyticsByKey(
								QMTwitterComponent.getComponentName(),
								"success:primary");
						QMEventBus.getInstance().post(
								new TwitterOnLoginEvent());
					}

					@Override
					public void onAuthFailed(Exception exception) {
						mAnalyticsHelper.reportAnalyticsByKey(
								QMTwitterComponent.getComponentName(),
								"failure:primary");
						if (callbackListener != null) {
							callbackListener.onLoginFailed();
						}
					}
				});
		// The extras from loginAndResetDataSourceAggregator reach the fragment here; other callers
		// pass null.
		twitterOauth.setArguments(bundle);
		launchDialog(twitterOauth, "oauth_frag");
	}

	private void showPostingDialog(String data) {
		TwitterPostFragment twitterPost = TwitterPostFragment
				.getInstance(data);
		launchDialog(twitterPost, "post_frag");
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "compose:primary");
	}

	private void showPostingDialog(String data,
								   QMCallback<Boolean> tweetDetailsRefreshCallback) {
		TwitterPostFragment twitterPost = TwitterPostFragment
				.getInstance(data,tweetDetailsRefreshCallback);
		launchDialog(twitterPost, "post_frag");
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "compose:primary");
	}


	/**
	 * Any fragment already shown under the same tag is removed in the same transaction, so each
	 * tag shows at most one copy. The back-stack entry takes the tag name so it can be popped by
	 * name later, and dialog.show commits the transaction.
	 */
	public void launchDialog(DialogFragment dialog, String tag) {
		FragmentTransaction ft = mFragManager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		Fragment prev = mFragManager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(tag);
		dialog.show(ft, tag);
	}

	/**
	 * The access tokens are read from preferences on each call, so a client built after a login or
	 * logout uses the current values, or empty ones when logged out.
	 */
	private Configuration getDefaultConfig() {
		ConfigurationBuilder config = new ConfigurationBuilder();
		config.setOAuthConsumerKey(mQPTwitterComponent
				.getConsumerKey(mContext));
		config.setOAuthConsumerSecret(mQPTwitterComponent
                .getConsumerSecret(mContext));
		config.setOAuthAccessToken(getAccessToken());
		config.setOAuthAccessTokenSecret(getAccessTokenSecret());
		return config.build();
	}

	/**
	 * Checks on a background thread that the consumer key and secret can get a request token, and
	 * only then opens the login dialog on the main thread.
	 */
	class VerificationTask extends AsyncTask<Void, Void, Boolean> {
		OnCallbackListener callbackListener;
		Bundle bundle;

		public VerificationTask(Bundle bundle, OnCallbackListener l) {
			this.bundle = bundle;
			this.callbackListener = l;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String consumer_key = mQPTwitterComponent.getConsumerKey(mContext);
			String consumer_secret = mQPTwitterComponent.getConsumerSecret(mContext);
			return verifyTwitterCredentials(consumer_key, consumer_secret);
		}

		private boolean verifyTwitterCredentials(String consumerKey,
				String consumerSecret) {
			try {
				// Missing consumer credentials fail at once, with no network call.
				if (TextUtils.isEmpty(consumerKey)
						|| TextUtils.isEmpty(consumerSecret)) {
					return false;
				}
				// Uses the library's default factory and sets only the consumer pair, because no
				// access token exists yet at this point.
				Twitter twitter = new TwitterFactory().getInstance();
				twitter.setOAuthConsumer(consumerKey, consumerSecret);
				twitter.getOAuthRequestToken();
				return true;
			} catch (Exception e) {
				QL.with(mQMContext, this).e("Not being able to retrieve request token.", e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				showTwitterLoginDialog(bundle, callbackListener);
			} else {
				// Failure is reported to the listener before the toast, which lets a thread
				// blocked in getNewTwitter go on. The context is cast to Activity to show the
				// connection error.
				callbackListener.onLoginFailed();
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActivityUtility.showSmartToastMessage(mContext,
								mLocaler.getString(L.ALERT_CONNECTION_ERROR_TITLE));
					}
				});
			}
		}
	}

	/**
	 * One cached pool is shared by all instances: it starts threads as needed and reuses idle
	 * ones.
	 */
	private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

}
