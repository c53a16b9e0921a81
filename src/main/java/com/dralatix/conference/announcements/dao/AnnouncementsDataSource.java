/*
 * Adapts announcements into items for the activity feed. The constructor fetches the attendee and
 * announcement components from the event's component map and keeps their DAOs. Both components
 * must therefore be registered under their keys and already set up when this data source is built.
 * Feed requests run the announcement DAO's paged, attendee-targeted query and wrap each resulting
 * record in an announcement feed item carrying its pinned state.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Map;

public class AnnouncementsDataSource extends DataSource {

	private AnnouncementDAO mAnnouncementDAO;
	private AnnouncementTargetingsDAO mAnnouncementTargetingsDAO;
	private QMAttendeesComponent mQPAttendeesComponent;
	private AttendeeDAO mAttendeeDAO;
	private QMAnnouncementsComponent mQPAnnouncementsComponent;
	
	public AnnouncementsDataSource(QMQuickEvent qmQuickEvent) {
		super(qmQuickEvent);
		
		// The DAOs are read once here; if a component's setup runs again later, this source keeps
		// the DAOs it captured.
		Map<String, QMComponent> components = qmQuickEvent.getQMComponentsByKey();
		mQPAttendeesComponent = (QMAttendeesComponent)components.get(QMAttendeesComponent.getComponentKey());
		mAttendeeDAO = mQPAttendeesComponent.getQPAttendeeDAO();
		
		mQPAnnouncementsComponent = (QMAnnouncementsComponent)components.get(QMAnnouncementsComponent.getComponentKey()); 
		mAnnouncementDAO = mQPAnnouncementsComponent.getAnnouncementDAO();
		mAnnouncementTargetingsDAO = mQPAnnouncementsComponent.getAnnouncementTargetingsDAO();
		
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.ANNOUNCEMENTS;
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int resultsLimit) {
		return convertActiveRecordToFeedItem(context, mAnnouncementDAO.getCurrentLimitedAnnouncements(context, mAttendeeDAO, mAnnouncementTargetingsDAO, resultsLimit, NUMBER_ITEMS_DISPLAYED));
	}

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int resultsLimit, String searchFilterText) {
        return getCurrentFeedItems(context, resultsLimit);
    }

    @Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cResults) {
		ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
		if (cResults.getCount() > 0) {
			// Each record becomes one feed item, with its pinned flag taken from the announcement
			// for this context.
			ArrayList<QMAnnouncement> activeRecords = mAnnouncementDAO.convertToList(cResults);
			for (int i = 0; i < activeRecords.size(); i++) {
				QMAnnouncement announcement = activeRecords.get(i);
				feedItems.add(new AnnouncementsFeedItem<QMAnnouncement>(context, mQMQuickEvent, announcement, announcement.isPinnedAnnouncement(context)));
			}
		} else {
			cResults.close();
		}
		return feedItems;
	}

}
