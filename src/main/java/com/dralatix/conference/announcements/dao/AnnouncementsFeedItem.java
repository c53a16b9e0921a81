/*
 * Wraps an announcement as a feed item and splits its scheduledDate text into the date and time
 * parts the feed shows. It also provides pass-through getters for the title, description and image
 * URL.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class AnnouncementsFeedItem<T extends QMAnnouncement> extends FeedItem<T> {

	public static final int TYPE = 0;
	
	
	public AnnouncementsFeedItem(Context context,
			QMQuickEvent qmQuickEvent, T item,
			boolean pinned) {
		super(context, qmQuickEvent, item, pinned);
	}

	@Override
	public String getTimeDisplayValue() {
		// A value with exactly one space, a date then a time, yields the part after the space; a
		// value with no space or with several spaces is returned whole.
		String[] scheduledDateTimeSplit = ((QMAnnouncement)mItem).getScheduledDate().split(" ");
		if(scheduledDateTimeSplit.length == 2){
			return scheduledDateTimeSplit[1];
		}else{
			return ((QMAnnouncement)mItem).getScheduledDate();
		}
	}

	@Override
	public String getDateDisplayValue() {
		// Returns the text before the first space, or the whole value when it has no space.
		return ((QMAnnouncement)mItem).getScheduledDate().split(" ")[0];
	}

	public String getTitle() {
		return ((QMAnnouncement)mItem).getTitle();
	}

	public String getDescription() {
		return ((QMAnnouncement)mItem).getDescription();
	}

	public String getAnnouncementImageUrl() {
		return ((QMAnnouncement)mItem).getAnnouncementImageUrl();
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.ANNOUNCEMENTS;
	}



}
