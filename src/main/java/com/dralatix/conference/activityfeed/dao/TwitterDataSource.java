/*
 * Builds pages of Twitter cards for the activity feed. No tweets are returned while the component
 * has no hash code. When Twitter login is required, the first page holds only a login-prompt card
 * and later pages are empty. Otherwise up to 20 tweets are fetched through the component's
 * synchronous refresh. mCurrentLastId keeps the id of the last tweet collected, so each call
 * continues below the previous page. cleanupAndResetPointers sets it back to -1, so the next load
 * starts as the first one did. Search terms are ignored.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.activityfeed.model.TwitterFeedItem;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import twitter4j.Status;

public class TwitterDataSource extends DataSource {

    protected Context mContext;
    private final TwitterDAO mQPTwitterDAO;
    private QMTwitterComponent mQPTwitterComponent;
    /**
     * -1 means nothing has been loaded since the last reset. Otherwise it holds the id of the last
     * tweet added to a page.
     */
    private long mCurrentLastId = -1;
    /**
     * Replaced with the DAO's tag list on every load and passed to each refresh.
     */
    private ArrayList<String> searchTerms = new ArrayList<>();



    public TwitterDataSource(QMQuickEvent qmQuickEvent, Context activityContext){
        super(qmQuickEvent);
        this.mContext = activityContext;
        mQPTwitterComponent = (QMTwitterComponent) qmQuickEvent.getQMComponentsByKey()
                .get(QMTwitterComponent.getComponentKey());
        mQPTwitterDAO = mQPTwitterComponent.getTwitterDAO();
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context activityContext,
                                                      int offset) {

        // With no hash code configured, this source adds nothing at any offset.
        if(TextUtils.isEmpty(mQPTwitterComponent.getHashCode())){
            return new ArrayList<>();
        }

        ArrayList<FeedItem> result = new ArrayList<>();
        List<Status> tweets;

        // The prompt is added only at offset 0, so it appears once however many pages are
        // requested.
        if(mQPTwitterComponent.isTwitterLoginRequired()){
            if(offset == 0){
                //Add Login prompt on first page:
                TwitterFeedItem twitterFeedItem = new TwitterFeedItem(activityContext, mQMQuickEvent);
                result.add(twitterFeedItem);
            }
        }
        else {
            tweets = loadAllTweetsFromTwitter();

            if (tweets != null) {
                // Keeps the id of the last tweet of this page so the next page is requested below
                // it.
                if (tweets.size() > 0) {
                    mCurrentLastId = tweets.get(tweets.size() - 1).getId();
                }
                result = convertTweetsToFeedItems(activityContext, tweets);
            }
        }
        return result;

    }


    protected ArrayList<FeedItem> getCurrentFeedItems(Context activityContext,
                                                      int offset, String search) {
        // Search is ignored; returns the unfiltered feed:
        return getCurrentFeedItems(activityContext, offset);
    }


    protected void cleanupAndResetPointers(){
        super.cleanupAndResetPointers();
        // Runs after the base reset so the Twitter paging pointer starts over as well.
        mCurrentLastId = -1;
    }

    private List<twitter4j.Status> loadAllTweetsFromTwitter() {
        List<Status> tweets = new ArrayList<>();

        if (!mQPTwitterComponent.isTwitterLoginRequired()) {

            searchTerms = mQPTwitterDAO.getListTwitterTags();

            // A one-element array lets the anonymous callable change the flag, because captured
            // locals must be effectively final.
            final boolean[] canRepeat = {true};

            Observable.fromCallable(new Callable<List<Status>>() {
                @Override public List<Status> call() throws Exception {

                    // Passes one less than the last collected id so that tweet is not fetched
                    // again; for example, last id 1000 requests from 999. On the first load -1 is
                    // passed unchanged. Each request asks for a batch of 20.
                    List<Status> tweetList = mQPTwitterComponent.refreshSynchronous(mContext,
                            searchTerms,
                            mCurrentLastId != -1 ? mCurrentLastId - 1 : mCurrentLastId, 20, true);

                    // A null or empty batch stops the repeat. A null list also makes fromIterable
                    // throw, which reaches the error consumer and ends the load.
                    if(tweetList == null || tweetList.size() == 0){
                        canRepeat[0] = false;
                    }

                    return tweetList;
                }
            }).flatMap(new Function<List<Status>, ObservableSource<Status>>() {
                @Override public ObservableSource<Status> apply(List<Status> tweetList)
                        throws Exception {
                    return Observable.fromIterable(tweetList);
                }
            }).map(new Function<Status, Status>() {
                @Override
                public Status apply(Status status) throws Exception {

                    // Stops adding at 20 and keeps mCurrentLastId at the last kept tweet. For
                    // example, with 15 collected, a batch of 10 adds 5 and the rest are dropped.
                    if(tweets.size() < 20){
                        tweets.add(status);
                        mCurrentLastId = status.getId();
                    }

                    return status;
                }
            }).repeatUntil(new BooleanSupplier() {
                @Override public boolean getAsBoolean() throws Exception {
                    return (!canRepeat[0]) || tweets.size() >= 20;
                }
            }).subscribe(new Consumer<Status>() {
                @Override public void accept(Status status) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    // Loading stops here; the tweets collected so far are returned.
                }
            }).dispose();
        }

        return tweets;
    }

    private ArrayList<FeedItem> convertTweetsToFeedItems(Context activityContext,
                                                         List<twitter4j.Status> tweets) {
        ArrayList<FeedItem> result = new ArrayList<>();
        TwitterFeedItem twitterFeedItem;

        // One card per tweet in list order; each card takes its priority from the tweet's creation
        // time.
        for (int index = 0; index < tweets.size(); index++) {
            twitterFeedItem = new TwitterFeedItem(activityContext, mQMQuickEvent,
                    tweets.get(index));
            result.add(twitterFeedItem);
        }

        return result;
    }

    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(
            Context activityContext, Cursor cursor) {
        // Not used

        return null;
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.TWITTER;
    }
}
