/*
 * Supplies the logo card for the activity feed. A page request at offset 0 gets a single
 * LogoFeedItem, and every later offset gets an empty list, so the logo appears once at the top. A
 * search request is answered like the unsearched one. Cursor conversion is not used by these paths
 * and returns null.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.activityfeed.model.LogoFeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class LogoDataSource extends DataSource{
	
	public LogoDataSource(QMQuickEvent qmQuickEvent) {
		super(qmQuickEvent);
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(
			Context activityContext, int offset) {
		
		ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
		
		// Only return the logo if we're at the top:
		if(offset == 0){
			
			LogoFeedItem logoFeedItem = new LogoFeedItem(activityContext, mQMQuickEvent);

			feedItems.add(logoFeedItem);
		}
		
		return feedItems;
		
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(
			Context activityContext, int offset, String searchTerm) {
		// Doesn't support search:
		return getCurrentFeedItems(activityContext, offset);
	}

	@Override
	public com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.LOGOFEEDITEM;
	}

	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(
			Context activityContext, Cursor cursor) {
		// This source builds its item directly rather than from a cursor, so no conversion is
		// done.
		return null;
	}

}
