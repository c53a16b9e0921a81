/*
 * Declares the check-in data access contract. The base class supplies queries and database wiring
 * from the three core objects, and subclasses supply the attendee-scoped lookups below. An Android
 * Context is kept alongside for subclass use.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MySessionCheckInDAO extends QMBaseDAO<QMMySessionCheckIn> {
	
	
	/**
	 * Kept for subclasses; the implementation uses it to format the current date and time that
	 * session times are compared against.
	 */
	protected Context context;

	public MySessionCheckInDAO(Context context, QMContext dbContext,
			QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(dbContext, localeAccessor, databaseManager);
		this.context = context;
	}
	
	public abstract Cursor getMySessionCheckedInEvents(String attendeeId);
	
	public abstract boolean hasSessionCheckedInEvents(String attendeeId);
	
	public abstract boolean hasSessionCheckedInEvent(String attendeeId, String eventId);
	
	public abstract boolean hasCheckInWithEvent(String attendeeId, String eventId);
	
	public abstract QMMySessionCheckIn init(String eventId, String attendeeId);
	
}
