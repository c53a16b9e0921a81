/*
 * Maps one row of the ConferenceDB EventCheckIns table. String constants name its columns, and
 * their QMTestColumn annotations give each column a type and, for some, a default string. The
 * getters and setters read and write those columns through the inherited data mapper. Every
 * constructor hands its arguments straight to QMObject, differing only in the source passed on:
 * nothing, a cursor with or without a position, an object id, a numeric id, or an existing mapper.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

import java.util.Date;

/// <summary>
/// QMEventCheckIns holds a session's check-in code and its open and close times
/// </summary>

public class QMEventCheckIns extends QMObject {
	
	@QMTestColumn
    (type = String.class)
	public static final String EventId = "eventId";
	
	
	/**
	 * The annotation types this column as Date but gives a time-of-day string as its default, and
	 * getOpenTime returns the stored text unparsed.
	 */
	@QMTestColumn
    (type = Date.class,
     defaultStringValue = "11:00:00")
	public static final String OpenTime = "openTime";
	
	@QMTestColumn
    (type = Date.class,
 	 defaultStringValue = "12:00:00")
	public static final String CloseTime = "closeTime";
	
	@QMTestColumn
    (type = String.class)
	public static final String CheckInCode = "checkInCode";
	
	/**
	 * Defaults to "1", the same active-flag value the check-in queries filter on.
	 */
	@QMTestColumn
    (type = Integer.class,
	 defaultStringValue = "1")
	public static final String QmActive = "qmActive";

    @QMTestColumn
    (type = String.class)
	public static final String EventCheckInId = "eventCheckInId";
	
	public static final String TABLE_NAME = "EventCheckIns";
	
	public QMEventCheckIns(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}
	
	public QMEventCheckIns(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}
	
	public QMEventCheckIns(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(dbContext, databaseManager, cursor, position);
	}
	
	public QMEventCheckIns(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
		super(dbContext, databaseManager, objectId);
	}
	
	public QMEventCheckIns(QMDBContext dbContext, QMDatabaseManager databaseManager, long defaultId) {
		super(dbContext, databaseManager, defaultId);
	}
	
	public QMEventCheckIns(QMDBContext dbContext,QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
	
	public String getEventId(){
		return getDataMapper().getString(EventId);
	}
	
	public void setEventId(String eventId){
		getDataMapper().setValue(EventId, eventId);
	}
	
	public String getCheckInCode(){
		return getDataMapper().getString(CheckInCode);
	}
	
	public void setCheckInCode(String checkInCode){
		getDataMapper().setValue(CheckInCode, checkInCode);
	}
	
	/**
	 * Open and close times are read-only here, since this class offers no setter for either.
	 */
	public String getOpenTime(){
		return getDataMapper().getString(OpenTime);
	}
	
	public String getCloseTime(){
		return getDataMapper().getString(CloseTime);
	}
	
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
