/*
 * Maps one row of the AuthorEventLinks table, which pairs an event id with an author id and also
 * holds an author category id and a sort order. Each getter and setter reads or writes its column
 * through the inherited data mapper, keyed by the constant column names. The constructors pass
 * their arguments unchanged to the base class's loading variants: empty, cursor, cursor row,
 * object id, row id, or mapped data. The event and author columns are plain string ids, so no link
 * is checked against the Events table here. The record lives in ConferenceDB, the same database as
 * QMEvent.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMEventAuthorLink extends QMObject {

    @QMTestColumn(type=String.class)
	public static final String EventAuthorLinkId = "authorEventLinkId";

    @QMTestColumn(type=String.class)
	public static final String EventId = "eventId";

    @QMTestColumn(type=String.class)
	public static final String AuthorCategoryId = "authorCategoryId";

    /**
     * Declared as Integer, with a default of "22" given as a string.
     */
    @QMTestColumn(type=Integer.class, defaultStringValue = "22")
	public static final String SortOrder = "sortOrder";

    @QMTestColumn(type=String.class)
	public static final String AuthorId = "authorId";

	public static final String TABLE_NAME = "AuthorEventLinks";

    public QMEventAuthorLink(QMDBContext dbContext, QMDatabaseManager manager) {
        super(dbContext, manager);
    }

	public QMEventAuthorLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor) {
        super(dbContext, manager, cursor);
    }

    public QMEventAuthorLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor, int rowIndex) {
        super(dbContext, manager, cursor, rowIndex);
    }

	public QMEventAuthorLink(QMDBContext dbContext, QMDatabaseManager manager, String objectId) {
        super(dbContext, manager, objectId);
    }

	public QMEventAuthorLink(QMDBContext dbContext, QMDatabaseManager manager, long rowId) {
        super(dbContext, manager, rowId);
    }

    public QMEventAuthorLink(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper mappedDataObject) {
        super(dbContext, manager, mappedDataObject);
    }

    public String getEventAuthorLinkId() {
        return getDataMapper().getString(EventAuthorLinkId);
    }

    public void setEventAuthorLinkId(String value) {
        getDataMapper().setValue(EventAuthorLinkId, value);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }

    public String getAuthorCategoryId() {
        return getDataMapper().getString(AuthorCategoryId);
    }

    public void setAuthorCategoryId(String value) {
        getDataMapper().setValue(AuthorCategoryId, value);
    }

    public int getSortOrder() {
        // Read with getInt, matching the Integer type declared on the column.
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    public String getAuthorId() {
        return getDataMapper().getString(AuthorId);
    }

    public void setAuthorId(String value) {
        getDataMapper().setValue(AuthorId, value);
    }
	
	/**
	 * Returns the same literal as QMEvent.getDbName, so links and events share one database.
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
