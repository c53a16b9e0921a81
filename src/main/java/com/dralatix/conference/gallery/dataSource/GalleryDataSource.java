/*
 * Supplies gallery photos to the activity feed. Each page comes from PhotoDAO's feed query across
 * all galleries, and each photo becomes a GalleryFeedItem that loads its uploader through
 * AttendeeDAO.
 */
package com.dralatix.conference.gallery.dataSource;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class GalleryDataSource extends DataSource {

	private PhotoDAO mPhotoDAO;
	private AttendeeDAO mAttendeeDAO;

	/**
	 * Both DAOs come from the gallery and attendees components in the quick event's component map,
	 * so both components must be registered before this is constructed.
	 */
	public GalleryDataSource(QMQuickEvent quickEvent) {
		super(quickEvent);
		mPhotoDAO = ((QMGalleryComponent)quickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey())).getPhotoDAO();
		mAttendeeDAO = ((QMAttendeesComponent)quickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey())).getQPAttendeeDAO();
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context,
			int offset) {
		// An empty gallery id removes the per-gallery filter; a page is NUMBER_ITEMS_DISPLAYED
		// photos starting at offset.
		Cursor cursor = mPhotoDAO.getRecentPhotosForActivityFeed("", offset, NUMBER_ITEMS_DISPLAYED);
		return convertActiveRecordToFeedItem(context, cursor);
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context,
			int offset, String searchText) {
		// Empty search text falls back to the unfiltered page rather than matching on an empty
		// word.
		if (TextUtility.isEmpty(searchText)) {
			return getCurrentFeedItems(context, offset);
		}
		Cursor cursor = mPhotoDAO.getRecentPhotosForActivityFeed("", offset, NUMBER_ITEMS_DISPLAYED, searchText);
		return convertActiveRecordToFeedItem(context, cursor);
	}

	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(
			Context context, Cursor cursor) {
		ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
		// An empty cursor is closed here, while a non-empty one is passed whole to convertToList.
		// The items keep the cursor's order, newest modification first.
		if (cursor.getCount() > 0) {
			for (QMPhoto photo : mPhotoDAO.convertToList(cursor)) {
				feedItems.add(new GalleryFeedItem(context, mQMQuickEvent, mAttendeeDAO, photo));
			}
		}else{
			cursor.close();
		}
		return feedItems;
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.GALLERY;
	}
}
