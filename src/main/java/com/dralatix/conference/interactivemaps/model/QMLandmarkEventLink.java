/*
 * Models one row of the LandmarkEventLinks table in ConferenceDB, pairing a landmark id with an
 * event id. Every accessor reads or writes a column through the QMObject data mapper, using the
 * constant for that column. Constructors load from a cursor row, an id, a record id or an existing
 * mapper, or start empty.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLandmarkEventLink extends QMObject {

	/**
	 * Returned by getTableName, so every load and save of this object uses it.
	 */
	public static final String TABLE_NAME = "LandmarkEventLinks";

	public static final String LandmarkEventLinkId = "landmarkExhibitorLinkId";
	/**
	 * Holds the Landmarks.landmarkId this row points to.
	 */
	public static final String LandmarkId = "landmarkId";
	/**
	 * Holds the event id paired with the landmark.
	 */
	public static final String EventId = "eventId";

	public QMLandmarkEventLink(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	public QMLandmarkEventLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor c) {
		super(dbContext, manager, c);
	}

	public QMLandmarkEventLink(final QMDBContext dbContext, final QMDatabaseManager manager, final Cursor cursor, final int linkedTableStartPosition) {
		super(dbContext, manager, cursor, linkedTableStartPosition);
	}

	public QMLandmarkEventLink(QMDBContext dbContext, QMDatabaseManager manager, String id) {
		super(dbContext, manager, id);
	}

	public QMLandmarkEventLink(QMDBContext dbContext, QMDatabaseManager manager, long recordId) {
		super(dbContext, manager, recordId);
	}

	public QMLandmarkEventLink(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, manager, dataMapper);
	}

	/**
	 * Reads whichever column the LandmarkEventLinkId constant names.
	 */
	public String getLandmarkEventLinkId() {
		return getDataMapper().getString(LandmarkEventLinkId);
	}

	public void setLandmarkEventLinkId(String landmarkExhibitorLinkId) {
		getDataMapper().setValue(LandmarkEventLinkId, landmarkExhibitorLinkId);
	}

	public String getLandmarkId() {
		return getDataMapper().getString(LandmarkId);
	}

	public void setLandmarkId(String landmarkId) {
		getDataMapper().setValue(LandmarkId, landmarkId);
	}

	/**
	 * Returned as a string straight from the data mapper.
	 */
	public String getEventId() {
		return getDataMapper().getString(EventId);
	}

	public void setEventId(String eventId) {
		getDataMapper().setValue(EventId, eventId);
	}

	/**
	 * Same database name as the other interactive map models.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
