/*
 * Maps one row of the EventSpeakerLinks table, which pairs an event id with a speaker id and also
 * holds a speaker category id and a sort order. Each getter and setter reads or writes its column
 * through the inherited data mapper, keyed by the constant column names. The constructors pass
 * their arguments unchanged to the base class's loading variants: empty, cursor, cursor row,
 * object id, row id, or mapped data. The class has the same shape as QMEventAuthorLink, with
 * speaker columns in place of author columns. The record lives in ConferenceDB, alongside QMEvent.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMEventSpeakerLink extends QMObject {

    @QMTestColumn(type=String.class)
	public static final String EventSpeakerLinkId = "eventSpeakerLinkId";

    /**
     * Uses the same "eventId" key as QMEvent.EventId, so a link row and its event hold the same id
     * string.
     */
    @QMTestColumn(type=String.class)
	public static final String EventId = "eventId";

    @QMTestColumn(type=String.class)
	public static final String SpeakerCategoryId = "speakerCategoryId";

    /**
     * Declared as Integer, with a default of "22" given as a string, the same as the author link's
     * sort order.
     */
    @QMTestColumn(type=Integer.class, defaultStringValue = "22")
	public static final String SortOrder = "sortOrder";

    @QMTestColumn(type=String.class)
	public static final String SpeakerId = "speakerId";

	public static final String TABLE_NAME = "EventSpeakerLinks";

    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager manager) {
        super(dbContext, manager);
    }

	public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor) {
        super(dbContext, manager, cursor);
    }

    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor, int rowIndex) {
        super(dbContext, manager, cursor, rowIndex);
    }

	public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager manager, String objectId) {
        super(dbContext, manager, objectId);
    }

	public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager manager, long rowId) {
        super(dbContext, manager, rowId);
    }

    public QMEventSpeakerLink(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper mappedDataObject) {
        super(dbContext, manager, mappedDataObject);
    }

    public String getEventSpeakerLinkId() {
        return getDataMapper().getString(EventSpeakerLinkId);
    }

    public void setEventSpeakerLinkId(String value) {
        getDataMapper().setValue(EventSpeakerLinkId, value);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }

    public String getSpeakerCategoryId() {
        return getDataMapper().getString(SpeakerCategoryId);
    }

    public void setSpeakerCategoryId(String value) {
        getDataMapper().setValue(SpeakerCategoryId, value);
    }

    public int getSortOrder() {
        // Read with getInt, matching the Integer type declared on the column.
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    /**
     * Returns the speaker's id as a string. Nothing here checks that the id exists.
     */
    public String getSpeakerId() {
        return getDataMapper().getString(SpeakerId);
    }

    public void setSpeakerId(String value) {
        getDataMapper().setValue(SpeakerId, value);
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
