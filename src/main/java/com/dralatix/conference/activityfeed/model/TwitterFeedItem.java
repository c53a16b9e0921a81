/*
 * Feed card that holds either one tweet or, when built without a Status, the Twitter login prompt.
 * A tweet card's priority is its creation time in seconds. The prompt keeps TWITTER_ITEM_PRIORITY,
 * so the comparator puts it right after the logo. Date and time display values come from the
 * tweet, or from the current time for the prompt. onItemClick opens the tweet's detail screen and
 * reports analytics, or shows the login dialog for the prompt.
 */
package com.dralatix.conference.activityfeed.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

import twitter4j.Status;

public class TwitterFeedItem<T extends QMObject> extends FeedItem<T> {

    private Status mTwitter;

//Fixed priority of the Twitter login item; the comparator sorts it
//right after the logo feed item
    public static final long TWITTER_ITEM_PRIORITY = Long.MAX_VALUE-1000;

    /**
     * Matches TWITTER.getItemType() (1).
     */
    public static final int TYPE = 1;


    public TwitterFeedItem(Context context, QMQuickEvent qmQuickEvent, Status tweet) {
        super(context, qmQuickEvent);
        mTwitter = tweet;
        // The base constructor ran this method while mTwitter was still null and got
        // TWITTER_ITEM_PRIORITY, so it is computed again now that the tweet is set.
        mPriority = calculatePriorityBasedOnDisplayTime();
    }

    public TwitterFeedItem(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
        // This item represents a log in link.
    }

    protected long calculatePriorityBasedOnDisplayTime() {

        long priority;

        if(mTwitter != null){
            // Milliseconds become seconds, for example 1700000000123 gives 1700000000, which keeps
            // tweet priorities far below the sentinel values.
            priority = (mTwitter.getCreatedAt().getTime()/1000);
        }
        else{
            priority = TWITTER_ITEM_PRIORITY;
        }

        return priority;
    }

    @Override
    public String getTimeDisplayValue() {
        // The prompt card has no tweet, so it shows the current time.
        Date displayDate = new Date();

        if(mTwitter != null) {
            displayDate = mTwitter.getCreatedAt();
        }

        return DateTimeExtensions.formatTime(context, displayDate, "H:mm");
    }

    @Override
    public String getDateDisplayValue() {
        Date displayDate = new Date();
        if(mTwitter != null){
            displayDate = mTwitter.getCreatedAt();
        }


        return DateTimeExtensions.formatTime(context, displayDate, "yyyy-MM-dd");
    }

    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.TWITTER;
    }

    /**
     * True when the card holds a tweet and false for the prompt card; onItemClick branches on
     * this.
     */
    public boolean isLogin(){
        return (mTwitter != null);
    }

    /**
     * This and the following getters read mTwitter and so apply only to tweet cards, where
     * isLogin() is true.
     */
    public String getUserName(){
        return mTwitter.getUser().getName();
    }

    @Deprecated
    public String getBiggerProfileImageURL(){
        return mTwitter.getUser().getBiggerProfileImageURL();
    }

    public String getBiggerProfileImageURLHttps(){
        return mTwitter.getUser().getBiggerProfileImageURLHttps();
    }

    public String getText(){
        return mTwitter.getText();
    }

    public String getScreenName(){
        return mTwitter.getUser().getScreenName();
    }

    public boolean isRetweet(){
        return mTwitter.isRetweet();
    }

    /**
     * For a retweet this returns the retweeted status, so the content comes from the original
     * post.
     */
    public Status getOriginalTweet() {
        if(isRetweet()){
            return mTwitter.getRetweetedStatus();
        }else{
            return mTwitter;
        }
    }

    @Override
    public void onItemClick(Context context) {
        QMTwitterComponent quickEventTwitterComponent = (QMTwitterComponent) mQMQuickEvent.getQMComponentsByKey()
                .get(QMTwitterComponent.getComponentKey());
        if(quickEventTwitterComponent!=null) {
            Bundle args = new Bundle();
            // The same arguments go to the detail screen and to the login dialog; for the prompt
            // card the tweet entry is null.
            args.putSerializable("tweetObj", mTwitter);
            args.putString("twitterHashCode", quickEventTwitterComponent.getHashCode());
            if(isLogin()) {
                Fragment result = quickEventTwitterComponent.getDetailFragment(context, null);
                
                // The fragment path needs a FragmentActivity host. Existing fragment arguments are
                // merged with these rather than replaced.
                if(result != null && context instanceof FragmentActivity){
                    if(result.getArguments() == null){
                    	result.setArguments(args);
                    }else{
                    	result.getArguments().putAll(args);
                    }
                    ActivityUtility.setActivityFragmentContent((FragmentActivity)context, result, false);
                }
                else{
                    Intent detailsIntent = quickEventTwitterComponent.getDetailIntent(context, null);
                    detailsIntent.putExtras(args);
                    // NEW_TASK lets the start succeed when the context is not an Activity.
                    detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detailsIntent);
                }
                // The tweet id is reported as the analytics title.
                reportV2Analytics(quickEventTwitterComponent.getAnalyticComponentType(), String.valueOf(mTwitter.getId()));
            }else{
                quickEventTwitterComponent.showLoginDialog(context, args);
            }
        }else {
            QL.with(mQMQuickEvent.getQMContext(), this).w("Twitter component could not be found in the QuickEvent.");
        }
    }


}
