/*
 * Declares the announcement queries that callers rely on, on top of the shared base DAO for
 * announcement records; the concrete class decides how time, activity and attendee targeting
 * filter the rows.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class AnnouncementDAO extends QMBaseDAO<QMAnnouncement> {

	public AnnouncementDAO(QMContext dbContext,
			QMLocaleAccessor eventLocaleManager, QMDatabaseManager dbManager) {
		super(dbContext, eventLocaleManager, dbManager);
	}
	
	@Override
	public abstract QMAnnouncement init();
	
	public abstract Cursor getCurrentNonTargetedAnnouncements(Context context);
	
	public abstract Cursor getCurrentTargetedAnnouncements(Context context);
	
	/**
	 * Takes the attendee and targeting DAOs as arguments so the implementation can resolve the
	 * current attendee and each announcement's targeting rules; the limited form adds an offset
	 * and a row count.
	 */
	public abstract Cursor getCurrentAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO);
	
	public abstract Cursor getCurrentLimitedAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO, int offset, int limit);
	
}
