/*
 * Maps one row of the UserInfoDB MySessionCheckIns table, which links an attendee to a
 * ConferenceDB event with a checked-in flag and a note. The column-name constants double as the
 * keys the DAO uses in its queries, and every accessor reads or writes through the inherited data
 * mapper. setWithJSONObject fills a row from a JSON payload whose keys partly differ from the
 * column names.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.tools.log.QL;

import org.json.JSONException;
import org.json.JSONObject;

public class QMMySessionCheckIn extends QMObject{

	@QMTestColumn
    (type = String.class)
	public static final String MySessionCheckInId = "mySessionCheckInId";
	
	@QMTestColumn
    (type = String.class)
	public static final String EventId = "eventId";
	
	@QMTestColumn
    (type = String.class)
	public static final String AttendeeId = "attendeeId";
	
	@QMTestColumn
    (type = String.class)
	public static final String Note = "note";
	
	/**
	 * Declared Boolean, while the DAO's SQL compares this column against 1 and 0.
	 */
	@QMTestColumn
    (type = Boolean.class)
	public static final String CheckedIn = "checkedIn";
	
	public static final String TABLE_NAME = "MySessionCheckIns";
	
	
	public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}
	
	public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}
	
	public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(dbContext, databaseManager, cursor, position);
	}
	
	public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
		super(dbContext, databaseManager, objectId);
	}
	
	public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager databaseManager, long defaultId) {
		super(dbContext, databaseManager, defaultId);
	}
	
	public QMMySessionCheckIn(QMDBContext dbContext,QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
	
	@Override
	public void setWithJSONObject(JSONObject jdata) throws UnknownTableColumnException {
		try {
			// The JSON key "sessionCheckInId" feeds the mySessionCheckInId column. Fields are set
			// in order, and the first missing or mistyped key jumps to the catch, so earlier
			// fields keep their new values and later ones stay unchanged; the error is logged, not
			// thrown. Attendee id and note are never set from JSON.
			this.setMySessionCheckInId(jdata.getString("sessionCheckInId"));
			this.setEventObjectId(jdata.getString("eventId"));
			// qmActive is read as text and only "1" marks the row active; a checkedIn value of 1
			// maps to true and any other integer to false.
			this.setIsActive(jdata.getString("qmActive").equalsIgnoreCase("1"));
			this.setCheckedIn(jdata.getInt("checkedIn") == 1 ? true: false);
		}catch (JSONException e){
			QL.with(mDBContext, this).e(e.getMessage());
		}
	}
	
	public String getMySessionCheckInId() {
		return getDataMapper().getString(MySessionCheckInId);
	}
	
	public void setMySessionCheckInId(String mySessionCheckInId) {
		getDataMapper().setValue(MySessionCheckInId, mySessionCheckInId);
	}
	
	/**
	 * The EventObjectId accessors read and write the eventId column.
	 */
	public String getEventObjectId() {
		return getDataMapper().getString(EventId);
	}
	
	public void setEventObjectId(String eventObjectId) {
		getDataMapper().setValue(EventId, eventObjectId);
	}
	
	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}
	
	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}
	
	public String getNote() {
		return getDataMapper().getString(Note);
	}
	
	public void setNote(String note) {
		getDataMapper().setValue(Note, note);
	}
	
	public boolean getCheckedIn() {
		return getDataMapper().getBoolean(CheckedIn);
	}
	
	public void setCheckedIn(boolean checkedIn) {
		getDataMapper().setValue(CheckedIn, checkedIn);
	}
	
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
