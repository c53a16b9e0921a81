/*
 * Declares the venue lookups this DAO adds to the base DAO. They return a single venue or a cursor
 * of venues for an event, a cursor for a name search, and an event location string that adds the
 * event's venue.
 */
package com.dralatix.conference.venues.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class VenueDAO extends QMBaseDAO<QMVenue> {
	
	public VenueDAO(QMContext context, QMLocaleAccessor localer,
			QMDatabaseManager dbManager) {
		super(context, localer, dbManager);
	}
	
	public abstract QMVenue findByEventId(String eventId);

	public abstract Cursor findAllByEventId(String eventId);
	
	public abstract Cursor getVenuesFilterByTitle(String queryString);

	public abstract String getEventLocationWithVenue(QMEvent event);
}
