/*
 * Shows one tweet in a detail screen and runs the actions on it: reply, retweet, favourite, follow
 * and unfollow. initData reads the tweet and an ID from the fragment arguments, loads the detail
 * object through the DAO, hands the tweet to the Twitter detail helper and attaches it. The helper
 * must exist or initData throws. Retweet, favourite, follow and unfollow show the progress bar and
 * call the Twitter component asynchronously. Their callbacks hop to the UI thread to hide the bar,
 * show a localized toast and update the helper's toggles. Once the section loader finishes,
 * refreshTwitterDetails reloads the tweet and follow relationship from the server.
 */
package com.dralatix.conference.twitter.view.details;

import android.os.Bundle;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.conference.twitter.service.TwitterStatusRelationshipWrapper;
import com.dralatix.conference.twitter.service.TwitterUserRelationshipWrapper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.text.MessageFormat;
import java.util.ArrayList;

import twitter4j.Status;

public class TwitterDetailsFragment extends QMDetailsViewFragment{

	public static final String TAG = TwitterDetailsFragment.class.getName();
	/**
	 * Tweet on screen, taken from the arguments. Successful favourite and refresh calls replace it
	 * with the server's status, so later isFavorited and isRetweetedByMe reads see the newest
	 * state.
	 */
	private Status qTweet;
	/**
	 * Set in initData by casting qmComponent. Every network action and getCurrentUserId go through
	 * it, so they need initData to have run first.
	 */
	private QMTwitterComponent mTwitterComponent;
	private TwitterDAO mTwitterDAO;
	
	private Localer mLocaler;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// Source of every toast string used by the action callbacks below.
		mLocaler = getQMQuickEvent().getLocaler();

		Bundle b = getArguments();
		
		// This cast sits outside the try block, so a component of another type fails initData with
		// a ClassCastException rather than being logged.
		mTwitterComponent = (QMTwitterComponent) this.qmComponent;
        mTwitterDAO = mTwitterComponent.getTwitterDAO();

		// Without arguments qTweet stays null. The action and refresh methods dereference it, so
		// they then throw.
		if (b != null) {
			qTweet = (Status) b.get("tweetObj");
            // Bundle.getLong yields 0 when "ID" is absent, so the DAO is then initialised with 0.
            long id = b.getLong("ID");
            mDetailObject = mTwitterDAO.init(id);
		}

		// Failures here, including a helper that is not a TwitterDetailViewFragmentHelper, are
		// only logged. The null check below then fires only when the component returned no helper
		// at all.
		try {
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
			TwitterDetailViewFragmentHelper fragmentInterface = (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;
			// The tweet is given to the helper before attachFragment, so the helper already holds
			// it while attaching.
			fragmentInterface.setTweet(qTweet);
			mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
		} catch (Exception ex) {
			QL.with(qmContext, this).e("Exception during onCreate()", ex);
		}
		if (mDetailViewFragmentHelper == null) {
			// The message reads "QMDetailViewFragmentHelper must be provided by the QMComponent".
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class
					.getSimpleName()
					+ " must be provided by the "
					+ QMComponent.class.getSimpleName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reacquires the DAO from the component if it is missing when the fragment resumes.
		if (mTwitterDAO == null) {
			mTwitterDAO = ((QMTwitterComponent) this.qmComponent).getTwitterDAO();
		}
	}

	public long getCurrentUserId() {

		return mTwitterComponent.getCurrentUserId();
	}
	
	public void reply() {
		qmQuickEvent
				.getQMAnalyticsHelper()
				.reportAnalyticsByKey(
						QMTwitterComponent.getComponentName(),
						"sent:tertiary");
		mTwitterComponent.showPostDialog(mContext, "@"
				+ qTweet.getUser().getScreenName() + " ",
				new QMCallback<Boolean>() {
					@Override
					public void done(Boolean object, Exception exception) {
						if(object){
							refreshTwitterDetails();
						}
					}
				});
	}

	public void retweet() {
		// The bar stays visible until the callback's UI-thread runnable hides it, on success or
		// failure.
		setLoadingProgressBarVisible(true);
		TwitterDetailViewFragmentHelper fragmentInterface = (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;
		mTwitterComponent.retweet(qTweet.getId(),
				new QMCallback<Status>() {
					@Override
					public void done(Status status, Exception exception) {
						// A failed retweet logs the error and shows ALERT_RETWEET_FAIL but leaves
						// the retweet toggle unchanged.
						if (exception != null) {
                            QL.with(qmContext, this).d(exception.getMessage(), exception);
							final String errorMsg = mLocaler
									.getString(L.ALERT_RETWEET_FAIL);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadingProgressBarVisible(false);
									ActivityUtility
											.showShortToastMessage(
													getActivity(),
													errorMsg);

								}
							});

						} else {
							final String message = mLocaler
									.getString(L.ALERT_RETWEET);

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A TwitterOnTweetSentEvent is posted on the shared bus so
									// that subscribers elsewhere learn a retweet was sent.
									TwitterOnTweetSentEvent tweetSentEvent = new TwitterOnTweetSentEvent();
									QMEventBus.getInstance().post(tweetSentEvent);
									
									setLoadingProgressBarVisible(false);
									ActivityUtility
											.showShortToastMessage(
													getActivity(),
													message);
									fragmentInterface.setReTweetChecked(true);
								}
							});

						}
					}
				});
	}

	public void favourite() {
		setLoadingProgressBarVisible(true);
		TwitterDetailViewFragmentHelper fragmentInterface = (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;
		// The whole status is passed, not just its ID. The component receives the tweet's current
		// favourite state along with it.
		mTwitterComponent.favorite(qTweet,
				new QMCallback<Status>() {
					@Override
					public void done(Status status, Exception exception) {
						// On failure qTweet is unchanged. A favourited tweet shows
						// ALERT_FAVOURITE_FAILED and one that is not shows
						// ALERT_UNFAVOURITE_FAILED. The toggle is reset to that unchanged state.
						if (exception != null) {
                            QL.with(qmContext, this).d(exception.getMessage(), exception);
							final String errFavourite = mLocaler
									.getString(L.ALERT_FAVOURITE_FAILED);
							final String errUnFavourite = mLocaler
									.getString(L.ALERT_UNFAVOURITE_FAILED);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadingProgressBarVisible(false);
									ActivityUtility
											.showShortToastMessage(
													getActivity(),
													qTweet.isFavorited() ? errFavourite
															: errUnFavourite);
									fragmentInterface
											.setFavouriteChecked(qTweet
                                                    .isFavorited());

								}
							});

						} else {
							// Replaced before posting the runnable, so the runnable reads the
							// returned state. If it comes back favourited, the toast is
							// ALERT_FAVOURITE and the toggle is checked. Otherwise the toast is
							// ALERT_UNFAVOURITE and the toggle is cleared.
							qTweet = status;
							final String message = mLocaler
									.getString(L.ALERT_FAVOURITE);
							final String message1 = mLocaler
									.getString(L.ALERT_UNFAVOURITE);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadingProgressBarVisible(false);
									ActivityUtility
											.showShortToastMessage(
													getActivity(),
													qTweet.isFavorited() ? message
															: message1);
									fragmentInterface
											.setFavouriteChecked(qTweet
                                                    .isFavorited());
								}
							});

						}
					}
				});

	}

	public void follow() {
		setLoadingProgressBarVisible(true);
		final TwitterDetailViewFragmentHelper fragmentInterface = (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;
		// Follows the tweet's author, identified by the author's user ID.
		mTwitterComponent.follow(qTweet.getUser().getId(),
				new QMCallback<TwitterUserRelationshipWrapper>() {
					@Override
					public void done(
							final TwitterUserRelationshipWrapper user,
                            Exception exception) {
						if (exception != null) {
                            QL.with(qmContext, this).d(exception.getMessage(), exception);
							final String errMessage = mLocaler
									.getString(L.ALERT_FOLLOW_FAILED);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadingProgressBarVisible(false);
									ActivityUtility.showShortToastMessage(
											getActivity(),
											errMessage);
									// The wrapper and its relationship may be null on failure. The
									// follow button is updated only when both are present, to the
									// relationship's isSourceFollowingTarget value.
									if (user != null) {
										if (user.getRelationship() != null) {
											fragmentInterface
													.setFollowButtonState(user
															.getRelationship()
															.isSourceFollowingTarget());
										}
									}
								}
							});

						} else {
							final String message = mLocaler
									.getString(L.ALERT_FOLLOW);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadingProgressBarVisible(false);
									// The format "{0} " puts a space after the screen name. For
									// user "conf" and a message "followed" the toast reads "conf
									// followed".
									ActivityUtility
											.showShortToastMessage(
													getActivity(),
													MessageFormat.format(
															"{0} ", user.getUser().getScreenName())
															+ message);
									if (user != null) {
										if (user.getRelationship() != null) {
											fragmentInterface
													.setFollowButtonState(user
															.getRelationship()
															.isSourceFollowingTarget());
										}
									}
								}
							});
						}
					}
				});

	}

	public void unFollow() {
		setLoadingProgressBarVisible(true);
		final TwitterDetailViewFragmentHelper fragmentInterface = (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;
		// Mirrors follow, but with the unfollow call and the ALERT_UNFOLLOW and
		// ALERT_UNFOLLOW_FAILED strings.
		mTwitterComponent.unfollow(qTweet.getUser().getId(),
				new QMCallback<TwitterUserRelationshipWrapper>() {

					@Override
					public void done(
							final TwitterUserRelationshipWrapper user,
                            Exception e) {
						if (e!=null) {
							QL.with(qmContext, this).d(e.getMessage(), e);
							final String errMessage = mLocaler
									.getString(L.ALERT_UNFOLLOW_FAILED);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadingProgressBarVisible(false);
									ActivityUtility.showShortToastMessage(
											getActivity(),
											errMessage);
									if (user != null) {
										if (user.getRelationship() != null) {
											fragmentInterface
													.setFollowButtonState(user
															.getRelationship()
															.isSourceFollowingTarget());
										}
									}
								}
							});

						} else {
							final String message = mLocaler
									.getString(L.ALERT_UNFOLLOW);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setLoadingProgressBarVisible(false);
									ActivityUtility
											.showShortToastMessage(
													getActivity(),
													MessageFormat.format(
															"{0} ", user.getUser().getScreenName())
															+ message);
									if (user != null) {
										if (user.getRelationship() != null) {
											fragmentInterface
													.setFollowButtonState(user
															.getRelationship()
															.isSourceFollowingTarget());
										}
									}
								}
							});
						}
					}
				});

	}

	public void refreshTwitterDetails() {
		// Does nothing when the fragment is not attached, or when
		// ActivityUtility.isOnlineForAction rejects the activity, so no request is made in either
		// case.
		if (isAdded()) {
			if(ActivityUtility.isOnlineForAction(getActivity())){
				setLoadingProgressBarVisible(true);
				// Requests the tweet and the current user's relationship with its author in one
				// call, using the tweet ID and the author ID.
				mTwitterComponent.getTweetStatus(
						qTweet.getId(),
						qTweet.getUser().getId(),
						new QMCallback<TwitterStatusRelationshipWrapper>() {

							@Override
							public void done(
									TwitterStatusRelationshipWrapper status,
                                    Exception e) {
								
								setLoadingProgressBarVisible(false);
								// A failed refresh is only logged, so the tweet and toggles keep
								// their previous values.
								if (e != null) {
                                    QL.with(qmContext, this).d(e.getMessage(), e);
								} else {
									// The fresh status replaces qTweet and is passed to the helper
									// before the toggles are set.
									qTweet = status.getStatus();

									TwitterDetailViewFragmentHelper fragmentInterface = (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;
									fragmentInterface.setTweet(qTweet);
									final TwitterDetailViewFragmentHelper fragmentInterface1 = (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											fragmentInterface1.setFavouriteChecked(qTweet.isFavorited());
											fragmentInterface1.setReTweetChecked(qTweet.isRetweetedByMe());
											// With no relationship in the result, the follow
											// button keeps its current state. The favourite and
											// retweet toggles are always updated from the fresh
											// tweet.
											if (status.getRelationship()!=null) {
                                                fragmentInterface1.setFollowButtonState(status.getRelationship().isSourceFollowingTarget());
											}
										}
									});

								}
							}
						});
			}
		}

	}

	@Override
	protected void onLoaderFinish(
			ArrayList<QMWidgetSectionInterface> sectionWidgetContainer) {
		super.onLoaderFinish(sectionWidgetContainer);
		// Once the superclass has processed the loaded sections, the tweet and relationship are
		// fetched again to bring the toggles in line with the server.
		refreshTwitterDetails();
	}
}
