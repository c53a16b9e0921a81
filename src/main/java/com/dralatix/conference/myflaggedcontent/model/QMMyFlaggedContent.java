/*
 * Maps one flagged-content row of the MyFlaggedContent table in the UserInfoDB database onto a
 * QMObject. Each getter and setter reads or writes one column through the inherited data mapper.
 * The column-name constants below are the keys for that, and queries on this table also use them
 * in where clauses. The constructors only pass their arguments to QMObject: an empty record, a
 * data mapper, a cursor with or without a position, or a row id as a string or a long.
 */
package com.dralatix.conference.myflaggedcontent.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMyFlaggedContent extends QMObject {

	/**
	 * Returned by getTableName and used as the FROM table in queries on this record.
	 */
	public static final String TABLE_NAME = "MyFlaggedContent";

	/**
	 * The fields
	 */
	public static final String MyFlaggedContentId = "myFlaggedContentId";
	public static final String ObjectId = "objectId";
	public static final String ObjectType = "objectType";
	public static final String AttendeeId = "attendeeId";


	public QMMyFlaggedContent(QMDBContext context, QMDatabaseManager manager) {
		super(context, manager);
	}

	public QMMyFlaggedContent(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(context, manager, dataMapper);
	}

	public QMMyFlaggedContent(QMDBContext context, QMDatabaseManager manager, Cursor cursor) {
		super(context, manager, cursor);
	}

	public QMMyFlaggedContent(QMDBContext context, QMDatabaseManager manager, Cursor cursor, int position) {
		super(context, manager, cursor, position);
	}

	public QMMyFlaggedContent(QMDBContext context, QMDatabaseManager manager, String rowId) {
		super(context, manager, rowId);
	}

	public QMMyFlaggedContent(QMDBContext context, QMDatabaseManager manager, long id) {
		super(context, manager, id);
	}

	/**
	 * Reads the record's own generated id column, which is separate from the objectId column
	 * naming the flagged object.
	 */
	public String getMyFlaggedContentId() {
		return getDataMapper().getString(MyFlaggedContentId);
	}

	public void setMyFlaggedContentId(String myFlaggedContentId) {
		getDataMapper().setValue(MyFlaggedContentId, myFlaggedContentId);
	}

	public String getMyFlaggedContentObjectId() {
		return getDataMapper().getString(ObjectId);
	}

	public void setMyFlaggedContentObjectId(String objectId) {
		getDataMapper().setValue(ObjectId, objectId);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public String getObjectType() {
		return getDataMapper().getString(ObjectType);
	}

	public void setObjectType(String objectType) {
		getDataMapper().setValue(ObjectType, objectType);
	}

	@Override
	public String getDbName() {
		// The same database name that the flagged-content queries pass to createQuery.
		return "UserInfoDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
