/*
 * Maps one row of the OptIns table in the ConferenceDB database to an object. Every constructor
 * hands its arguments straight to QMObject, which supplies the data mapper. The opt-in id, title
 * and description live only in that mapper, each under its own column name. So each getter returns
 * what the matching setter, or the row the object was built from, last put there.
 */
package com.dralatix.conference.optin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMOptInDescription extends QMObject {
	/**
	 * Table name returned by getTableName and used with getDbName to locate this object's rows.
	 */
	public static final String TABLE_NAME = "OptIns";
	/**
	 * The accessors use these upper-case keys, while the annotated constants below repeat the same
	 * strings; changing one set without the other makes them point at different columns.
	 */
	public static final String OPTIN_ID = "optInId";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	
	/**
	 * Marks the column as String-typed for QMTestColumn; the value matches OPTIN_ID.
	 */
	@QMTestColumn(type = String.class)
	public static final String OptInDescriptionId = "optInId";
	@QMTestColumn(type = String.class)
	public static final String Title = "title";
	@QMTestColumn(type = String.class)
	public static final String Description = "description";
	
	
	/**
	 * Constructs a new QMObject in the provided QMContext for the non-ID field and value provided
	 * @param key name of the field you are using as a key
	 * @param value for the key you provided
	 */
	public QMOptInDescription(QMDBContext context,
			QMDatabaseManager dataProvider, String key, String value) {
		// Builds the object from the row whose given column holds the given value, rather than
		// looking it up by id.
		super(context, dataProvider, key, value);
	}

	public QMOptInDescription(QMDBContext context,
			QMDatabaseManager dataProvider) {
		super(context, dataProvider);
	}
	public QMOptInDescription(QMDBContext context,
			QMDatabaseManager dataProvider, String mObjectId) {
		super(context, dataProvider, mObjectId);
	}

	/**
	 * The cursor variants take the column values from a database cursor, the second at an explicit
	 * index.
	 */
	public QMOptInDescription(QMDBContext context,
			QMDatabaseManager dataProvider, Cursor c) {
		super(context, dataProvider, c);
	}
	public QMOptInDescription(QMDBContext context,
			QMDatabaseManager dataProvider, Cursor c, int index) {
		super(context, dataProvider, c, index);
	}


	public QMOptInDescription(QMDBContext context,
			QMDatabaseManager dataProvider, long id) {
		super(context, dataProvider, id);
	}

	public QMOptInDescription(QMDBContext context,
			QMDatabaseManager dataProvider, QMDatabaseDataMapper dataMapper) {
		super(context, dataProvider, dataMapper);
	}

	public String getOptInDescriptionId() {
		// Returns whatever the mapper holds under "optInId"; the result can be null if the row or
		// setter never supplied it.
		return getDataMapper().getString(OPTIN_ID);
	}
	
	public void setOptInDescriptionId(String optInId) {
		getDataMapper().setValue(OPTIN_ID, optInId);
	}
	
	public String getTitle() {
		return getDataMapper().getString(TITLE);
	}
	
	public void setTitle(String title) {
		getDataMapper().setValue(TITLE, title);
	}
	
	public String getDescription() {
		return getDataMapper().getString(DESCRIPTION);
	}
	
	public void setDescription(String description) {
		getDataMapper().setValue(DESCRIPTION, description);
	}
	
	@Override
	public String getDbName() {
		// Fixed database name, shared with QMOptInStatement, so both opt-in tables sit in the same
		// database.
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
