/*
 * Maps one row of the EventVenueLinks table in ConferenceDB, linking an event id to a venue id and
 * carrying an integer qmActive flag. Each getter and setter reads or writes through the data
 * mapper from QMObject, keyed by the column-name constants, so those constants must match the
 * table's column names exactly. The constructors only forward their arguments to QMObject: none, a
 * cursor row (optionally from a start column), a uuid, a numeric id, or an existing mapper.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMEventVenueLink extends QMObject {

	/**
	 * Returned by getTableName. The string constants below are the mapper keys for this table's
	 * columns.
	 */
	public static final String TABLE_NAME = "EventVenueLinks";

	public static final String EventVenueLinkId = "eventVenueLinkId";
	public static final String EventId = "eventId";
	public static final String VenueId = "venueId";
	public static final String QmActive = "qmActive";

	public QMEventVenueLink(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMEventVenueLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}

	public QMEventVenueLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int startColumn) {
		super(dbContext, dbManager, cursor, startColumn);
	}

	public QMEventVenueLink(QMDBContext dbContext, QMDatabaseManager dbManager, String uuid) {
		super(dbContext, dbManager, uuid);
	}

	public QMEventVenueLink(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
		super(dbContext, dbManager, id);
	}

	public QMEventVenueLink(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}

	public String getEventVenueLinkId() {
		return getDataMapper().getString(EventVenueLinkId);
	}

	public void setEventVenueLinkId(String eventVenueLinkId) {
		getDataMapper().setValue(EventVenueLinkId, eventVenueLinkId);
	}

	public String getEventId() {
		return getDataMapper().getString(EventId);
	}

	public void setEventId(String eventId) {
		getDataMapper().setValue(EventId, eventId);
	}

	public String getVenueId() {
		return getDataMapper().getString(VenueId);
	}

	public void setVenueId(String venueId) {
		getDataMapper().setValue(VenueId, venueId);
	}

	/**
	 * The flag is kept as an int, not a boolean. The getter returns whatever the mapper's getInt
	 * gives for the qmActive column.
	 */
	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive, qmActive);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Works with getTableName to name the database and table this mapped row belongs to.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}
}
