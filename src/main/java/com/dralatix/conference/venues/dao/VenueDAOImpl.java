/*
 * Builds QMVenue objects and venue queries against the ConferenceDB database through the base
 * class's createQuery builder. Each init overload only wraps the matching QMVenue constructor with
 * this DAO's database context and manager. findByEventId reuses the cursor from findAllByEventId,
 * and getEventLocationWithVenue reuses findByEventId to build a location line.
 */
package com.dralatix.conference.venues.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class VenueDAOImpl  extends VenueDAO {

	public VenueDAOImpl(QMContext context, QMLocaleAccessor localer,
			QMDatabaseManager dbManager) {
		super(context, localer, dbManager);
	}
	@Override
	public QMVenue init() {
		return new QMVenue(getDbContext(), getDBManager());
	}

	@Override
	public QMVenue init(Cursor cursor) {
		return new QMVenue(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMVenue init(Cursor cursor, int position) {
		return new QMVenue(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMVenue init(String objectId) {
		return new QMVenue(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMVenue init(long id) {
		return new QMVenue(getDbContext(), getDBManager(), id);
	}
	@Override
	public Cursor getListingData() {
		return createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMVenue.TABLE_NAME)
			.setWhereClause(QMVenue.QmActive, "1")
			.setWhereClause(QMVenue.Publish, "1")
			.setOrderBy(QMVenue.VenueOrder, QMDatabaseQuery.noCase(QMVenue.VenueType), QMVenue.SortOrder, QMDatabaseQuery.noCase(QMVenue.Name))
			.execute();
	}
	
	@Override
	public QMVenue findByEventId(String eventId) {
		// Takes the first row of the event's venue cursor, which follows that query's
		// sortOrder-then-name ordering. An empty cursor is closed and null is returned.
		Cursor results = findAllByEventId(eventId);
		if (results.getCount() > 0) {
			results.moveToFirst();
			return init(results);
		}else{
			if (results != null) {
				results.close();
			}
			return null;
		}
	}
	
	@Override
	public Cursor findAllByEventId(String eventId) {
		
		// Venues reach events through EventVenueLinks. Only venue and link rows with qmActive 1
		// for the given eventId are kept.
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMVenue.TABLE_NAME)
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,  "EventVenueLinks", "venueId")
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,  "Events", "eventId", "EventVenueLinks", "eventId")
			.setWhereClause("Venues.qmActive", "1")
			.setWhereClause("EventVenueLinks.qmActive", "1")
			.setWhereClause("EventVenueLinks.eventId", eventId)
			.setOrderBy("sortOrder", QMDatabaseQuery.noCase("name"));
		return query.execute();
	}
	@Override
	public Cursor getVenuesFilterByTitle(String queryString) {
		// Escape single quotes so the search text cannot break out of the LIKE literal
		String escapedQuery = queryString == null ? null : queryString.replace("'", "''");
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMVenue.TABLE_NAME)
				.setWhere(QMVenue.QmActive + " = 1", QMVenue.Publish + " = 1",
						String.format(QMVenue.Name + " like  '%%%s%%'", escapedQuery))
				.setOrderBy(QMDatabaseQuery.noCase(QMVenue.Name))
				.execute();
	}
	@Override
	public String getEventLocationWithVenue(QMEvent event) {
		String location = "";
		String venueTitle = "";
		QMVenue venue = findByEventId(event.getEventId());
		if (venue != null) {
			venueTitle += venue.getName();
			venue.invalidate();
		}

		if (!TextUtility.isEmpty(event.getLocation())) {
			location = event.getLocation();
		}
		// Adds the dash only when both parts are present. Location Hall A with venue Main Center
		// gives Hall A - Main Center, a venue alone gives just its name, and neither gives an
		// empty string.
		if(!TextUtils.isEmpty(location)
				&&!TextUtils.isEmpty(venueTitle)){
			location += " - " + venueTitle;
		}else if(!TextUtils.isEmpty(venueTitle)){
			location += venueTitle;
		}
		return location;
	}
	
	
}
