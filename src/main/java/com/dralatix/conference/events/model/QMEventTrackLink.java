/*
 * Maps one row of the EventTrackLinks table, which pairs an event id with a track id and also
 * holds a qmActive integer. Each getter and setter reads or writes its column through the
 * inherited data mapper, keyed by the constant column names. The constructors pass their arguments
 * unchanged to the base class's loading variants: empty, cursor, cursor row, object id, row id, or
 * mapped data. The record lives in ConferenceDB with QMEvent.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMEventTrackLink extends QMObject {

    @QMTestColumn(type=String.class)
	public static final String EventTrackLinkId = "eventTrackLinkId";

    /**
     * Uses the same "eventId" key as QMEvent.EventId.
     */
    @QMTestColumn(type=String.class)
	public static final String EventId = "eventId";

    @QMTestColumn(type=String.class)
	public static final String TrackId = "trackId";
	
	/**
	 * The only column constant in this class without a QMTestColumn annotation, so it declares no
	 * type or default value.
	 */
	public static final String QmActive = "qmActive";

	public static final String TABLE_NAME = "EventTrackLinks";

    public QMEventTrackLink(QMDBContext dbContext, QMDatabaseManager manager) {
        super(dbContext, manager);
    }

	public QMEventTrackLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor) {
        super(dbContext, manager, cursor);
    }

    public QMEventTrackLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor, int rowIndex) {
        super(dbContext, manager, cursor, rowIndex);
    }

	public QMEventTrackLink(QMDBContext dbContext, QMDatabaseManager manager, String objectId) {
        super(dbContext, manager, objectId);
    }

	public QMEventTrackLink(QMDBContext dbContext, QMDatabaseManager manager, long rowId) {
        super(dbContext, manager, rowId);
    }

    public QMEventTrackLink(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper mappedDataObject) {
        super(dbContext, manager, mappedDataObject);
    }

    public String getEventTrackLinkId() {
        return getDataMapper().getString(EventTrackLinkId);
    }

    public void setEventTrackLinkId(String value) {
        getDataMapper().setValue(EventTrackLinkId, value);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }

    public String getTrackId() {
        return getDataMapper().getString(TrackId);
    }

    public void setTrackId(String value) {
        getDataMapper().setValue(TrackId, value);
    }

    /**
     * Reads "qmActive" as an int through the mapper, and the setter writes an int back.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }
	
	/**
	 * Returns the same literal as QMEvent.getDbName.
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
