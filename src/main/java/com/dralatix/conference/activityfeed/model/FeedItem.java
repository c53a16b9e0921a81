/*
 * Base for a card in the activity feed. It carries an optional backing QMObject, a context, the
 * QuickEvent, a pinned flag and a priority that decides the card's place. Each constructor sets
 * the priority through calculatePriorityBasedOnDisplayTime, which by default turns the subclass's
 * time and date display strings into a Unix timestamp. Subclasses override that method or call
 * setPriority. FeedItemComparator orders cards by these priorities. reportV2Analytics sends a
 * click event through the activity feed component.
 */
package com.dralatix.conference.activityfeed.model;

import android.content.Context;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class FeedItem<T extends QMObject>{

	protected T mItem;
	protected long mPriority;
	private boolean isPinned;
	protected Context context;
	protected QMQuickEvent mQMQuickEvent;
	
	public FeedItem(Context context, QMQuickEvent qmQuickEvent, T item){
		this.context = context;
		this.mQMQuickEvent = qmQuickEvent;
		mItem = item;
		// The overridable priority method runs during base construction, before subclass fields
		// are assigned, so a subclass that needs its own fields must compute again afterwards, as
		// TwitterFeedItem does.
		mPriority = calculatePriorityBasedOnDisplayTime();
	}

	public FeedItem(Context context, QMQuickEvent qmQuickEvent, T item, boolean isPinned) {
		this.context = context;
		this.mQMQuickEvent = qmQuickEvent;
		mItem = item;
		mPriority = calculatePriorityBasedOnDisplayTime();
		this.isPinned = isPinned;
	}
	
	/**
	 * Builds a card with no backing item; mItem stays null, so tearDown has nothing to invalidate.
	 */
	public FeedItem(Context context, QMQuickEvent qmQuickEvent){
		this.context = context;
		this.mQMQuickEvent = qmQuickEvent;
		mPriority = calculatePriorityBasedOnDisplayTime();
	}
	
	public long getPriority(){
		return mPriority;
	}
	
	public void setPriority(long priority){
		mPriority = priority;
	}
	
	public abstract DataSourceFeedItemLink.ComponentType getComponentType();
	
	public int getCardIdentifierImage(){
		// The icon comes from the card's component type, so the logo card yields 0.
		return getComponentType().getIconResourceId();
	}
	
	public abstract String getDateDisplayValue();
	public abstract String getTimeDisplayValue();
	
	protected long calculatePriorityBasedOnDisplayTime() {
		return DateTimeExtensions.convertToUnixTimestamp(context, getTimeDisplayValue(), getDateDisplayValue());
	}
	
	public T getItem(){
		return mItem;
	}
	
	public void onItemClick(Context context){

	}

	/**
	 * Invalidates the backing object when there is one; cards without an item are left untouched.
	 */
	public void tearDown(){
		if(mItem != null){
			mItem.invalidate();
		}
	}
        
        public boolean getIsPinned(){
            return isPinned;
        }
    	
    	/**
    	 * Sorts the logo item first, then the Twitter login item, then pinned items,
    	 * then by descending priority.
	     */
	    public static class FeedItemComparator implements Comparator<FeedItem>
	    {
            public int compare(FeedItem left, FeedItem right) {
	    	
		    	// The checks go from the logo sentinel, to the Twitter login sentinel, to pinned
		    	// state, and only then to priority, so a sentinel outranks a pinned card.
		    	if(left.getPriority() == LogoFeedItem.LOGO_ITEM_PRIORITY){
		    		//Sort left up!
		    		return -1;
		    	}else if(right.getPriority() == LogoFeedItem.LOGO_ITEM_PRIORITY){
		    		//Sort RIGHT up!
		    		return 1;
		    	}
		    	if(left.getPriority() == TwitterFeedItem.TWITTER_ITEM_PRIORITY){
		    		//Sort left up!
		    		return -1;
		    	}else if(right.getPriority() == TwitterFeedItem.TWITTER_ITEM_PRIORITY){
		    		//Sort RIGHT up!
		    		return 1;
		    	}
		    	
		    	if(left.isPinned != right.isPinned)
		    	{
		    		if(left.isPinned) return -1;
		    		else return 1;
		    	}

				// Descending priority: with right 1700000100 and left 1700000000 the result is
				// 100, so right sorts first. The long difference is cast to int.
				return (int)(right.getPriority() - left.getPriority());
	    	
	    }
    }

	/**
	 * Builds a Click event on a ListItem carrying "Type" in a string dictionary, then reports it
	 * with the given title through the analytics helper of the activity feed component.
	 */
	public void reportV2Analytics(String type, String title) {
		QMAnalyticEvent qmAnalyticEvent = new QMAnalyticEvent(mQMQuickEvent);
		String event = QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString();
		String element = QMAnalyticEvent.ELEMENT_VALUES.ListItem.toString();

		Map<String, String> values = new HashMap<>();
		values.put("Type", type);
		HashMap<String, Object> extendedData = qmAnalyticEvent.getExtendedData("Dictionary", "String", values);
		QMActivityFeedComponent qmActivityFeedComponent = mQMQuickEvent.getQuickEventComponent().getActivityFeedComponent();
		mQMQuickEvent.getQMAnalyticsHelperV2(qmActivityFeedComponent).reportV2Event(qmActivityFeedComponent.getAnalyticComponentType(), title,
				event, element, extendedData);
	}
}
