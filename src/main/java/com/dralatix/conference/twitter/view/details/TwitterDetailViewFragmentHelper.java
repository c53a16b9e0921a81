/*
 * Builds the detail screen for a single tweet as one widget section: a tweet widget followed by a
 * row of reply, retweet and favourite image buttons. The tweet must be supplied through setTweet,
 * and getWidgetSections stores the context and style sheet that addTwitterInfo then reads. Button
 * clicks and the follow handler forward to the owning TwitterDetailsFragment held in mFragment.
 * The widgets are kept in fields so the setters below can later update their selected and follow
 * states.
 */
package com.dralatix.conference.twitter.view.details;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMImageButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.TwitterHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwitterWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

import twitter4j.Status;

public class TwitterDetailViewFragmentHelper extends QMDetailViewFragmentHelper<TwitterDetailsFragment> {
	
    /**
     * Must be set through setTweet before getWidgetSections runs. isOtherUsersTweet
     * dereferences it.
     */
    private Status mStatus;
    private QPicQMContext mPicQMContext;	
    
	/**
	 * The framework context and image loader both come from the quick event; the Android context
	 * and style sheet are set only later, in getWidgetSections.
	 */
	public TwitterDetailViewFragmentHelper(QMQuickEvent quickEvent) {
		this.mQuickEvent = quickEvent;
		this.mQMContext = mQuickEvent.getQMContext();
		this.mPicQMContext = quickEvent.getQPicContext();
	}

	private QMTwitterWidget mTwitterWidget;
	private QMImageButtonWidget mReplyButton;
	private QMImageButtonWidget mReTweetButton;
	private QMImageButtonWidget mFavouriteButton;
	
	/**
	 * Builds the single section holding the tweet and its action buttons
	 */
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
			QMStyleSheet styleSheet, QMObject object, FragmentManager fm) {
		// Stored first because addTwitterInfo builds every widget from these fields.
		this.mContext = context;
		this.mStyleSheet = styleSheet;
		
		ArrayList<QMWidgetSectionInterface> widgetsSections = new ArrayList<QMWidgetSectionInterface>();
		widgetsSections.add(addTwitterInfo());
		return widgetsSections;
	}
	
	protected QMWidgetSectionInterface addTwitterInfo() {
		QMWidgetSection twitterSection = new QMWidgetSection(mContext);
		
		mTwitterWidget = new QMTwitterWidget(
				mContext, 
				mQMContext,
				mStyleSheet,
				mPicQMContext,
				mStatus,
				this);
		// The method returns true for another user's tweet, so the follow button is shown only on
		// tweets not by the current user.
		mTwitterWidget.setFollowButtonVisibility(isOtherUsersTweet());
		mTwitterWidget.setURLLinkClickable(true);
		mTwitterWidget.setURLImageVisibility(true);
		
	    // Holds the three action buttons, which are added below as reply, retweet, favourite.
	    TwitterHorizontalLayoutWidget twitterLayoutWidget = new TwitterHorizontalLayoutWidget(
        	mContext,
        	mQMContext,
        	mStyleSheet);
	    
	    mReplyButton = new QMImageButtonWidget(
	        	mContext,
	        	mQMContext,
	        	mStyleSheet,
	        	R.drawable.twitter_reply_image_button_selector);
	    
	    mReTweetButton = new QMImageButtonWidget(
	        	mContext,
	        	mQMContext,
	        	mStyleSheet,
	        	R.drawable.twitter_retweet_image_button_selector);
	    
	    mFavouriteButton = new QMImageButtonWidget(
	        	mContext,
	        	mQMContext,
	        	mStyleSheet,
	        	R.drawable.twitter_favourite_image_button_selector);
	    
	    mReplyButton.setButtonBackgroundTintColor(mStyleSheet.getHeaderBarColor());
	    mReTweetButton.setButtonBackgroundTintColor(mStyleSheet.getHeaderBarColor());
	    mFavouriteButton.setButtonBackgroundTintColor(mStyleSheet.getHeaderBarColor());
	    
	    QMWidgetAction<QMWidget> replyButtonOnClickAction = getReplyButtonOnClickAction(
        	mReplyButton);
	    
	    QMWidgetAction<QMWidget> reTweetButtonOnClickAction = getReTweetButtonOnClickAction(
        	mReTweetButton);
	    
	    QMWidgetAction<QMWidget> favouriteButtonOnClickAction = getFavouriteButtonOnClickAction(
        	mFavouriteButton);
	    
	    mReplyButton.setItemClick(replyButtonOnClickAction);
	    mReTweetButton.setItemClick(reTweetButtonOnClickAction);
	    mFavouriteButton.setItemClick(favouriteButtonOnClickAction);
	    
	    
	    twitterLayoutWidget.addWidget(mReplyButton);
	    twitterLayoutWidget.addWidget(mReTweetButton);
	    twitterLayoutWidget.addWidget(mFavouriteButton);
	    
	    twitterSection.addWidget(mTwitterWidget);
	    twitterSection.addWidget(twitterLayoutWidget);
	    
		return twitterSection;
	}
	
	public void setTweet(Status status) {
		this.mStatus = status;
	}
	
	// Returns true when the tweet belongs to another user, i.e. the follow button should be shown
	private boolean isOtherUsersTweet() {
		boolean isOtherUsersTweet = true;
		
		// Compares the numeric user ids; mFragment must already be set, because it is dereferenced
		// here.
		if(mStatus.getUser().getId() == this.mFragment.getCurrentUserId()) {
			isOtherUsersTweet = false;
		}
		
		return isOtherUsersTweet;
	}
	
	private QMWidgetAction<QMWidget> getReplyButtonOnClickAction(QMImageButtonWidget button) {
		
		QMWidgetAction<QMWidget> replyAction = new QMWidgetAction<QMWidget>(mContext, button) {

			@Override
			public void click(View view, QMWidget item) {
				mFragment.reply();
			}
        };
        
        return replyAction;
	}
	
	private QMWidgetAction<QMWidget> getReTweetButtonOnClickAction(QMImageButtonWidget button) {
		
		QMWidgetAction<QMWidget> reTweetAction = new QMWidgetAction<QMWidget>(mContext, button) {

			@Override
			public void click(View view, QMWidget item) {
				    if(ActivityUtility.isOnlineForAction(mContext)) {
				        // A selected retweet button cannot be undone here: clicking it again only
				        // shows the localized failure message.
				        if(button.isButtonSelected()) {
				            final String alertMsg = mQuickEvent.getLocaler().getString(L.ALERT_RETWEET_FAIL);
				            final TwitterDetailsFragment frag = mFragment;
				            // The toast is posted to the UI thread through the fragment captured
				            // in a final local.
				            frag.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {                                    
                                    ActivityUtility.showShortToastMessage(frag.getActivity(), alertMsg);
                                }				                
				            });
                        } else {
                            // Reached only when the button is unselected, so this marks it
                            // selected before the fragment performs the retweet, without waiting
                            // for any result.
                            setReTweetChecked(!button.isButtonSelected());
                            mFragment.retweet();
                        }
				    }
			}
        };
        
        return reTweetAction;
	}
	
	private QMWidgetAction<QMWidget> getFavouriteButtonOnClickAction(QMImageButtonWidget button) {
		
		QMWidgetAction<QMWidget> favouriteAction = new QMWidgetAction<QMWidget>(mContext, button) {

			@Override
			public void click(View view, QMWidget item) {
				if(ActivityUtility.isOnlineForAction(mContext)) {
				    // Unlike retweet, favourite toggles both ways: the selection flips first, then
				    // the fragment is told to act.
				    setFavouriteChecked(!button.isButtonSelected());
				    mFragment.favourite();
				}
			}
        };
        
        return favouriteAction;
	}
	
	/**
	 * Needs addTwitterInfo to have run first, since the button field is null until then.
	 */
	protected void setFavouriteChecked(boolean aChecked) {
		mFavouriteButton.setButtonSelected(aChecked);
	}
	
	protected void setReTweetChecked(boolean aChecked) {
		mReTweetButton.setButtonSelected(aChecked);
	}
	
	protected void setFollowButtonState(boolean aFollowing){
		mTwitterWidget.setFollowButtonState(aFollowing);
	}
	
	/**
	 * A follow state of true means already following, so a click unfollows; false follows.
	 */
	public void onClickFollowImageButton() {
		if (mTwitterWidget.getFollowButtonState()) {
			
			mFragment.unFollow();
			
		} else {
			mFragment.follow();
		}
	}
}
