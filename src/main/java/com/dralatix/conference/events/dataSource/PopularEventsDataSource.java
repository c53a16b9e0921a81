/*
 * Supplies the activity feed with popular events, one page at a time. Each page request asks the
 * event DAO for popular events, passing the current time in seconds, and wraps each returned row
 * in a PopularEventsFeedItem. The DAO is looked up once in the constructor and reused for both the
 * query and the cursor conversion. A search request ignores its term and returns the same page as
 * an unfiltered request.
 */
package com.dralatix.conference.events.dataSource;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class PopularEventsDataSource extends DataSource {
	
	private EventDAO eventDAO;

	public PopularEventsDataSource(QMQuickEvent quickEvent) {
		super(quickEvent);
		eventDAO = quickEvent.getQuickEventComponent().getEventsComponent().getEventDAO();
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int page) {
		// Divides System.currentTimeMillis() by SECOND_IN_MILLIS, so the time is passed in whole
		// seconds. The page index and NUMBER_ITEMS_DISPLAYED choose the slice; 15 and true are
		// passed to the DAO unchanged.
		Cursor cursor = eventDAO.getPopularEvents(context, System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS, 15, true, page, NUMBER_ITEMS_DISPLAYED);

		return convertActiveRecordToFeedItem(context, cursor);
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int page, String searchTerm) {
		// Drops the search term, so every search returns the same items as a plain page request.
		return getCurrentFeedItems(context, page);
	}

	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cursor) {
		ArrayList<FeedItem> feedItemArray = new ArrayList<FeedItem>();

		// The cursor is closed here only when it has no rows. When rows exist it is handed to
		// eventDAO.convertToList, and this method does not close it.
		if(cursor.getCount() > 0){
			ArrayList<QMEvent> events = eventDAO.convertToList(cursor);
			for(int i=0; i<events.size(); i++)
			{
				// Each feed item runs its own speaker query in its constructor, so a page of N
				// events makes N speaker lookups.
				PopularEventsFeedItem<QMEvent> eventsFI = new PopularEventsFeedItem<QMEvent>(context, mQMQuickEvent, events.get(i));
				feedItemArray.add(eventsFI);
			}
		} else {
			cursor.close();
		}

		return feedItemArray;
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.EVENTS;
	}
}
