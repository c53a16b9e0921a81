/*
 * Plugs Twitter into the component framework. setup builds the helper, the DAO and the list
 * provider, so delegating methods work only after setup has run. The component supplies intents
 * and fragments for the list and detail screens, and it forwards feed, posting, login and follow
 * actions to the helper. The hashtag and tweet tag are read from component fields and normalized.
 * Consumer credentials come from app meta-data, with component fields as the fallback.
 */
package com.dralatix.conference.twitter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.conference.twitter.dao.TwitterDAOImpl;
import com.dralatix.conference.twitter.event.TwitterOnGetTweetsEvent;
import com.dralatix.conference.twitter.service.TwitterHelper;
import com.dralatix.conference.twitter.service.TwitterHelperClassicAdaptee;
import com.dralatix.conference.twitter.service.TwitterStatusRelationshipWrapper;
import com.dralatix.conference.twitter.service.TwitterUserRelationshipWrapper;
import com.dralatix.conference.twitter.view.TwitterListFragment;
import com.dralatix.conference.twitter.view.details.TwitterDetailFragmentActivity;
import com.dralatix.conference.twitter.view.details.TwitterDetailViewFragmentHelper;
import com.dralatix.conference.twitter.view.details.TwitterDetailsFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

public class QMTwitterComponent extends QMComponentBase implements QMDeepLinking {

    private static final String COMPONENT_KEY = "twitter";
    private static final String COMPONENT_NAME = "Twitter";
    /**
     * The key and secret names are used both as meta-data names and as component field names when
     * the credentials are looked up.
     */
    private static final String TWITTER_CONSUMER_KEY = "twitterConKey";
    private static final String TWITTER_CONSUMER_SECRET = "twitterConSecret";
    /**
     * These field names are read through getField by getHashCode and getTweetTag.
     */
    public static final String FIELD_HASH_CODE = "twitterHashCode";
    public static final String FIELD_TWEET_TAG = "twitterTweetTags";
    private static final String TWITTER_COMPONENT_TYPE = "Twitter";

    /**
     * Assigned in setup or replaced through setTwitterHelper; every Twitter action in this class
     * delegates to whatever helper is current.
     */
    private TwitterHelper mTwitterHelper;
    private TwitterDAO mTwitterDAO;
    private TwitterStandardListProvider mTwitterListProvider;
    /**
     * Kept from the constructor. The credential getters check meta-data against this context's
     * default strings, while isTwitterConfigured uses the context passed to it.
     */
    private Context mContext;

    public QMTwitterComponent(Context context, QMQuickEvent quickEvent){
        super(context, quickEvent);
        this.mContext = context;
    }

    @Override
    public void setup(Context context) {
        mTwitterHelper =  new TwitterHelperClassicAdaptee(context, this);
        // The DAO is built from the event's context, locale manager and database manager, and is
        // exposed through getTwitterDAO.
        mTwitterDAO = new TwitterDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mTwitterListProvider = new TwitterStandardListProvider(this, getLocaler());
    }


    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The subtitle is the normalized hash code, so a blank or bare '#' field gives an empty
        // subtitle.
        setSubTitle(getHashCode());
    }

    /**
     * The lifecycle refresh hooks do nothing; feeds are fetched on demand through the
     * refresh(Context, ...) overloads instead.
     */
    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mTwitterListProvider;
    }

    @Override
    public Intent getDetailIntent(Context _context, QMObject object) {
		// The intent carries the base bundle, plus a localized title and the current user's screen
		// name taken from the helper.
		Intent intent = new Intent(_context, TwitterDetailFragmentActivity.class);
		Bundle b = prepareBundle(_context, object);
		b.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        b.putString(QMBundleKeys.TWITTER_SCREEN_NAME, getUserScreenName());
		intent.putExtras(b);
		return intent;
	}

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new TwitterDetailViewFragmentHelper(getQMQuickEvent());
    }

	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		// Unlike getDetailIntent, this bundle carries no screen name.
		QMFragment fragment = new TwitterDetailsFragment();
		Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(bundle);

		return fragment;
	}

    @Override
    public String getAnalyticComponentType() {
        return TWITTER_COMPONENT_TYPE;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        // The hash code is sent as the activity_sub_title extra alongside the prepared bundle.
        intent.putExtra("activity_sub_title", getHashCode());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return TwitterListFragment.newInstance(prepareBundle(bundle));
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_twitter";
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search is not offered: this logs a warning and returns null, so callers must handle a
        // null intent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search Intent for Twitter is currently unsupported." );

        return null;
    }

    /**
     * Never returns null. Examples: a null field gives "", " # " trims to "#" and gives "", and "
     * #dev " gives "#dev".
     */
    public String getHashCode(){
        String hash =  getField(FIELD_HASH_CODE);
        if (hash == null) {
            hash = "";
        }
        hash = hash.trim();

        if ("#".equals(hash)) {
            hash = "";
        }
        return hash;
    }

    /**
     * Applies the same normalization as getHashCode to the tweet tag field, which is used to
     * prefill the post dialog.
     */
    public String getTweetTag(){
        String tag = getField(FIELD_TWEET_TAG);
        if(tag == null){
            tag = "";
        }
        tag = tag.trim();

        if("#".equals(tag)){
            tag = "";
        }

        return tag;
    }


    public void refresh(Context context) {
        // The default callback ignores the exception and posts whatever status list arrives as a
        // TwitterOnGetTweetsEvent on the event bus.
        refresh(context, new QMCallback<List<Status>>() {
            @Override
            public void done(List<Status> statuses, Exception e) {
                TwitterOnGetTweetsEvent event = new TwitterOnGetTweetsEvent();
                event.statuses = statuses;
                QMEventBus.getInstance().post(event);
            }
        });
    }

    public void refresh(Context context, QMCallback<List<Status>> callback) {
        // The call chain is refresh(context), then refresh(context, callback), then the
        // three-argument form, which passes the normalized hash code to the helper's asynchronous
        // fetch.
        refresh(context, callback, getHashCode());
    }


    public void refresh(Context context, QMCallback<List<Status>> callback, String hashCode) {
        mTwitterHelper.getFeeds(context, hashCode, callback);
    }

    public String getConsumerKey(Context context) {
        // Meta-data wins unless it is empty or equals the bundled default string resource; only
        // then is the component field used, and its value is returned as is.
        String key = QMApplication.getMetaDataString(context, TWITTER_CONSUMER_KEY);
        boolean defaultKey = TextUtils.isEmpty(key) || TextUtils.equals(key, mContext.getString(R.string.twitterConKey));
        if(defaultKey){
            key = getField(TWITTER_CONSUMER_KEY);
        }
        return key;
    }

    public String getConsumerSecret(Context context) {
        String secret = QMApplication.getMetaDataString(context, TWITTER_CONSUMER_SECRET);
        // Applies the same fallback rule as getConsumerKey: meta-data first, then the component
        // field when the meta-data is empty or the bundled default.
        boolean defaultSecret = TextUtils.isEmpty(secret) || TextUtils.equals(secret, mContext.getString(R.string.twitterConSecret));
        if(defaultSecret){
            secret = getField(TWITTER_CONSUMER_SECRET);
        }
        return secret;
    }

    public boolean isTwitterConfigured(Context context) {
        String key = getConsumerKey(context);
        String secret = getConsumerSecret(context);
        // Both values must be non-empty and differ from the bundled defaults, because a field
        // fallback could still hold a default. For example, a valid key with an empty secret
        // returns false.
        if(TextUtils.isEmpty(key) || TextUtils.equals(key, context.getString(R.string.twitterConKey)) || TextUtils.isEmpty(secret) || TextUtils.equals(secret, context.getString(R.string.twitterConSecret))){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches the feed for the current hash code synchronously, with caching.
     */
    public List<Status> refreshSynchronous(Context context) {
        // Caching is on here, whereas the list provider calls the three-argument form with caching
        // off.
        return refreshSynchronous(context, getHashCode(), true);
    }

    /**
     * Fetches the feed for the given hash code synchronously.
     */
    public List<Status> refreshSynchronous(Context context, String hashCode, boolean useCaching) {
        return mTwitterHelper.getFeedsSynchronous(context, hashCode, useCaching);
    }

    public List<Status> refreshSynchronous(Context context,
            ArrayList<String> checkedIds, long lastFeedID,
            int numOfQueries, boolean useCaching) {

        // The id list, last feed id and query count are passed to the helper unchanged.
        return  mTwitterHelper.getFeedsSynchronous(context, checkedIds, lastFeedID, numOfQueries, useCaching);
    }

    public void showPostDialog(Context context, String hashtag) {
        mTwitterHelper.showPostDialog(context, hashtag);
    }

    public void showPostDialog(Context context, String hashtag, QMCallback<Boolean> logoutCallback) {
        mTwitterHelper.showPostDialog(context, hashtag, logoutCallback);

    }

    public void logout(Context context, QMCallback<Boolean> callback) {
        mTwitterHelper.logout(context, callback);
    }

    public void showLoginDialog(Context context, Bundle bundle) {
        mTwitterHelper.showLoginDialog(context, bundle);
    }

    public void showLoginDialog(Context context, Bundle bundle, QMCallback<Boolean> callback) {
        mTwitterHelper.showLoginDialog(context, bundle, callback);
    }

    public boolean isTwitterLoginRequired() {
        return mTwitterHelper.isLoginRequired();
    }

    public void getTweetStatus(long tweetID,long originalUserID,QMCallback<TwitterStatusRelationshipWrapper> callback){
        mTwitterHelper.getTweetStatus(tweetID,originalUserID,callback);
    }

    public void getUserImageUrl(QMCallback<String> callback) {
        mTwitterHelper.getUserImageUrl(callback);
    }

    public void tweet(String text, QMCallback<Status> callback) {
        mTwitterHelper.tweet(text, callback);
    }

    public void retweet(long tweetId, QMCallback<Status> callback) {
        mTwitterHelper.retweet(tweetId, callback);
    }

    public void favorite(Status status, QMCallback<Status> callback) {
        mTwitterHelper.favorite(status, callback);
    }

    public void follow(long userId, QMCallback<TwitterUserRelationshipWrapper> callback) {
        mTwitterHelper.follow(userId, callback);
    }

    public void unfollow(long userId, QMCallback<TwitterUserRelationshipWrapper> callback) {
        mTwitterHelper.unfollow(userId, callback);
    }

    /**
     * Replaces the helper built in setup; every later delegated call uses the new one.
     */
    public void setTwitterHelper(TwitterHelper helper) {
        this.mTwitterHelper = helper;
    }

    public TwitterDAO getTwitterDAO() {
        return this.mTwitterDAO;
    }

    public void setTwitterDAO(TwitterDAO twitterDAO) {
        this.mTwitterDAO = twitterDAO;
    }

    public String getUserScreenName() {
        return mTwitterHelper.getScreenName();
    }

    public long getCurrentUserId() {
        return mTwitterHelper.getCurrentUserId();
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public String getSubtitle() {
        // Returns the same normalized value that onPostSetup sets as the subtitle.
        return getHashCode();
    }
}
