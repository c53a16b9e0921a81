/*
 * Models one row of the LandmarkAttendeeEventLinks table in ConferenceDB, pairing a landmark id
 * with an attendeeEventLinkId, with a row id of its own. Accessors read and write columns through
 * the QMObject data mapper by the constants below. Besides the usual constructors (empty, cursor
 * row, id, record id, data mapper), it has one that hands two column names straight to QMObject.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLandmarkAttendeeEventLink extends QMObject{

	/**
	 * Table name returned by getTableName and so used for every load and save of this object.
	 */
	public static final String TABLE_NAME = "LandmarkAttendeeEventLinks";

	/**
	 * Own id column of the link row, separate from the two ids it pairs.
	 */
	public static final String LandmarkAttendeeEventLinkId = "landmarkAttendeeEventLinkId";
	/**
	 * Holds the Landmarks.landmarkId this row points to.
	 */
	public static final String LandmarkId = "landmarkId";
	/**
	 * Holds the attendee-event link id paired with the landmark.
	 */
	public static final String AttendeeEventLinkId = "attendeeEventLinkId";

	/**
	 * The two column names are handed to QMObject unchanged; this class does nothing else with
	 * them.
	 */
	public QMLandmarkAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager manager, String item_ID_column_name, String resource_ID_column_name) {
		super(dbContext, manager, item_ID_column_name, resource_ID_column_name);
	}

	public QMLandmarkAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	public QMLandmarkAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager manager, String id) {
		super(dbContext, manager, id);
	}

	public QMLandmarkAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor c) {
		super(dbContext, manager, c);
	}

	public QMLandmarkAttendeeEventLink(final QMDBContext dbContext, final QMDatabaseManager manager, final Cursor cursor, final int linkedTableStartPosition) {
		super(dbContext, manager, cursor, linkedTableStartPosition);
	}

	public QMLandmarkAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager manager, long recordId) {
		super(dbContext, manager, recordId);
	}

	public QMLandmarkAttendeeEventLink(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, manager, dataMapper);
	}

	public String getAttendeeEventLinkId() {
		return getDataMapper().getString(AttendeeEventLinkId);
	}

	public void setAttendeeEventLinkId(String attendeeEventLinkId) {
		getDataMapper().setValue(AttendeeEventLinkId, attendeeEventLinkId);
	}

	public String getLandmarkId() {
		return getDataMapper().getString(LandmarkId);
	}

	public void setLandmarkId(String landmarkId) {
		getDataMapper().setValue(LandmarkId, landmarkId);
	}

	/**
	 * Returns the link row's own id, not either of the paired ids.
	 */
	public String getLandmarkAttendeeEventLinkId() {
		return getDataMapper().getString(LandmarkAttendeeEventLinkId);	
	}

	public void setLandmarkAttendeeEventLinkId(String landmarkAttendeeEventLinkId) {
		getDataMapper().setValue(LandmarkAttendeeEventLinkId, landmarkAttendeeEventLinkId);	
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
