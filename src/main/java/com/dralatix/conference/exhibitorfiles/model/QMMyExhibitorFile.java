/*
 * Maps one row of the MyExhibitorFiles table, which ties a document to an attendee and an
 * exhibitor. Each getter and setter reads or writes one column value through the data mapper
 * inherited from QMObject, keyed by the column-name constants. The overrides pin the database and
 * table that the superclass works against.
 */
package com.dralatix.conference.exhibitorfiles.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class QMMyExhibitorFile extends QMObject {

	/**
	 * Returned by getTableName, so the superclass reads and writes this table for every instance.
	 */
	public static final String TABLE_NAME = "MyExhibitorFiles";

	/**
	 * Column-name keys for the data mapper. Renaming one changes which column its getter and
	 * setter touch, so the value must match the stored column name.
	 */
	public static final String MyExhibitorFileId = "myExhibitorFileId";
	public static final String DocumentId = "documentId";
	public static final String AttendeeId = "attendeeId";
	public static final String ExhibitorId = "exhibitorId";

	/**
	 * Each constructor passes its arguments unchanged to the matching QMObject constructor. How a
	 * row is located or loaded (by query, id, cursor or an existing mapper) is decided there.
	 */
	public QMMyExhibitorFile(QMDBContext dbContext,
			QMDatabaseManager databaseManager, String databaseName,
			String query) {
		super(dbContext, databaseManager, databaseName, query);
	}

	public QMMyExhibitorFile(QMDBContext dbContext,
			QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMMyExhibitorFile(QMDBContext dbContext,
			QMDatabaseManager databaseManager, String id) {
		super(dbContext, databaseManager, id);
	}

	public QMMyExhibitorFile(QMDBContext dbContext,
			QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}
	
	/**
	 * Same as the cursor variant, but it also passes the row position within the cursor to read
	 * from.
	 */
	public QMMyExhibitorFile(QMDBContext dbContext,
			QMDatabaseManager databaseManager, Cursor cursor, int cursorPosition) {
		super(dbContext, databaseManager, cursor,cursorPosition);
	}

	public QMMyExhibitorFile(QMDBContext dbContext,
			QMDatabaseManager databaseManager, long id) {
		super(dbContext, databaseManager, id);
	}

	public QMMyExhibitorFile(QMDBContext dbContext,
			QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}

	/**
	 * Returns whatever the mapper holds for the key; nothing is validated or converted beyond
	 * getString.
	 */
	public String getMyExhibitorFileId() {
		return getDataMapper().getString(MyExhibitorFileId);
	}

	public void setMyExhibitorFileId(String myExhibitorFileId) {
		getDataMapper().setValue(MyExhibitorFileId, myExhibitorFileId);
	}

	public String getDocumentId() {
		return getDataMapper().getString(DocumentId);
	}

	public void setDocumentId(String documentId) {
		getDataMapper().setValue(DocumentId, documentId);
	}
	
	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}
	
	public String getExhibitorId() {
		return getDataMapper().getString(ExhibitorId);
	}

	public void setExhibitorId(String exhibitorId) {
		getDataMapper().setValue(ExhibitorId, exhibitorId);
	}

	/**
	 * Fixed name, so these rows always live in UserInfoDB whatever database the caller's other
	 * objects use.
	 */
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void insertJSONObject(JSONObject jsonObject) {
	}

	@Override
	public void insertJSONArray(JSONArray jsonArray) {
	}
}
