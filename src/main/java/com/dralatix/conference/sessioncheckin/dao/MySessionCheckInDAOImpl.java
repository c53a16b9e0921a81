/*
 * Reads an attendee's session check-ins from the UserInfoDB check-in table, joining ConferenceDB
 * Events wherever a session's date or time matters. The init overloads build check-in objects from
 * cursors or ids, while the list and yes/no methods return cursors or counts. The date-aware
 * methods format "now" once, then compare it as text against Events.eventDate and Events.endTime,
 * so a session stays current until its end time passes. Only rows whose qmActive is "1" are
 * considered, except in hasCheckInWithEvent.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

public class MySessionCheckInDAOImpl extends MySessionCheckInDAO {

	public MySessionCheckInDAOImpl(Context context, QMContext dbContext,
			QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(context, dbContext, localeAccessor, databaseManager);
	}

	/**
	 * Each init overload wraps the same db context and database manager around a new check-in
	 * object. They differ only in the source passed on: nothing, a cursor with or without a
	 * position, an object id, or a numeric id.
	 */
	@Override
	public QMMySessionCheckIn init() {
		return new QMMySessionCheckIn(getDbContext(), getDBManager());
	}

	@Override
	public QMMySessionCheckIn init(Cursor cursor, int position) {
		return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor, position);
	}
	
	@Override
	public QMMySessionCheckIn init(Cursor cursor) {
		return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMMySessionCheckIn init(String objectId) {
		return new QMMySessionCheckIn(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMMySessionCheckIn init(long id) {
		return new QMMySessionCheckIn(getDbContext(), getDBManager(), id);
	}
	
	@Override
	public Cursor getListingData() {
		//not used -- listings come from getMySessionCheckedInEvents
		return null;
	}

	public QMMySessionCheckIn getMySessionCheckIn(String mySessionCheckInId, String eventId, String attendeeId){
		// This call comes before every query here that joins ConferenceDB Events; the single-table
		// queries in init(eventId, attendeeId), hasSessionCheckedInEvents and hasCheckInWithEvent
		// go without it.
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
		QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
					.setSelect(QMMySessionCheckIn.TABLE_NAME + ".*")
					.setFrom(QMMySessionCheckIn.TABLE_NAME)
					.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"),
							QMMySessionCheckIn.EventId,
							"eventId")
					.setWhereClause(QMMySessionCheckIn.MySessionCheckInId, mySessionCheckInId)
					.setOrderBy(
							"Events.eventDate",
							"Events.startTime",
							"Events.endTime",
							QMDatabaseQuery.noCase("Events.title"));
		// The check-in id filter always applies, and the attendee and event filters are added only
		// when non-empty, so passing null or "" for both looks up by id alone.
		if (!TextUtils.isEmpty(attendeeId)){
			query.setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeId);
		}
		if (!TextUtils.isEmpty(eventId)){
			// Qualified with the check-in table name because Events, joined on its own eventId
			// column, has a column of the same name.
			query.setWhereClause(QMDatabaseQuery.createParameter(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.EventId), eventId);
		}
		
		Cursor results = query.execute();
		return new QMMySessionCheckIn(getDbContext(), getDBManager(), results);
	}
	
	@Override
	public QMMySessionCheckIn init(String eventId, String attendeeId) {
		
		// Builds the check-in for one attendee and event from active rows only, with no join and
		// no attached database.
		Cursor results = createQuery(getDbContext(), "UserInfoDB").
							setSelect("*").
							setFrom(QMMySessionCheckIn.TABLE_NAME).
							setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeId).
							setWhereClause(QMMySessionCheckIn.EventId, eventId).
							setWhereClause("qmActive", "1").
							execute();
		
		return new QMMySessionCheckIn(getDbContext(), getDBManager(), results);
	}
	
	@Override
	public Cursor getMySessionCheckedInEvents(String attendeeId){
		Date now = new Date();
		String eventDate = DateTimeExtensions.formatTime(context, now, "yyyy-MM-dd");
		// "HH" is zero-padded, so times order correctly as text; stored
		// endTime values must match this form for the comparison to hold.
		String eventTime = DateTimeExtensions.formatTime(context, now, "HH:mm:ss");
		
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
		
		// Active list: checked-in rows whose session is on a later date, or today with an end time
		// still ahead. At 14:30:00, a checked-in session today ending 15:00:00 lands here. Sorted
		// soonest first by date, start and end, then by case-insensitive title.
		Cursor activeSessionsQuery = 
				createQuery(getDbContext(), "UserInfoDB").
					setSelect("Events.*").
					setFrom(QMMySessionCheckIn.TABLE_NAME).
					setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"), 
							QMMySessionCheckIn.EventId,
							"eventId").
					setWhereClause(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.AttendeeId, attendeeId).
					setWhereClause(QMMySessionCheckIn.TABLE_NAME, "qmActive", "1").
					//Active sessions are checked in and happening now or in the future.
					setWhere(
					"("+
							QMDatabaseQuery.createParameter(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.CheckedIn) + " = 1 AND " +
							"("+
								QMDatabaseQuery.createParameter("Events", "eventDate") + " > '" + eventDate + "' OR " +
								"("+
									QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + eventDate + "' AND " +
									QMDatabaseQuery.createParameter("Events", "endTime") + " > '" + eventTime + "'" +
								")" +
							")" +
					")" 
					).
					setOrderBy(
					QMDatabaseQuery.createParameter("Events", "eventDate"),
					QMDatabaseQuery.createParameter("Events", "startTime"),
					QMDatabaseQuery.createParameter("Events", "endTime"),
					QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Events", "title"))).
					execute();
		
		// Past list: rows never checked in, whatever their date, plus sessions on an earlier date
		// or today with an end time already behind. At 14:30:00, a session today ending 14:00:00
		// lands here. Sorted most recent first, with ties broken by ascending case-insensitive
		// title.
		Cursor pastSessionsQuery = 
				createQuery(getDbContext(), "UserInfoDB").
				setSelect("Events.*").
					setFrom(QMMySessionCheckIn.TABLE_NAME).
					setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"), 
									QMMySessionCheckIn.EventId, 
									"eventId").
					setWhereClause(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.AttendeeId, attendeeId).
					setWhereClause(QMMySessionCheckIn.TABLE_NAME, "qmActive", "1").
					//Past sessions are not checked in or have already ended.
					setWhere(
					"("+
							QMDatabaseQuery.createParameter(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.CheckedIn) + " = 0 OR " +
							"("+
								QMDatabaseQuery.createParameter("Events", "eventDate") + " < '" + eventDate + "' OR " +
								"("+
									QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + eventDate + "' AND " +
									QMDatabaseQuery.createParameter("Events", "endTime") + " < '" + eventTime + "'" +
								")" +
							")" +
					")").
					setOrderBy(
					QMDatabaseQuery.createParameter("Events", "eventDate") + " DESC",
					QMDatabaseQuery.createParameter("Events", "startTime") + " DESC",
					QMDatabaseQuery.createParameter("Events", "endTime") + " DESC",
					QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Events", "title"))).
					execute();
		
		// Active rows come first and past rows follow, in one cursor that the caller must close;
		// closing it closes both parts. A checked-in session ending at exactly the current second
		// fails both strict comparisons and appears in neither part.
		return new MergeCursor(new Cursor[] {activeSessionsQuery, pastSessionsQuery});
	}
	
	@Override
	public boolean hasSessionCheckedInEvents(String attendeeId){
		// Counts every active row for the attendee, whatever its checkedIn value or session time,
		// so any active check-in record makes this true.
		Cursor c = createQuery(getDbContext(), "UserInfoDB").
				setSelect("COUNT(*)").
				setFrom(QMMySessionCheckIn.TABLE_NAME).
				setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeId).
				setWhereClause("qmActive", "1").
				execute();
		// Reads the single COUNT(*) column, and the cursor is closed before the result is
		// returned.
		boolean result = (c.getInt(0) > 0);
		c.close();
		return result;
	}
	
	@Override
	public boolean hasSessionCheckedInEvent(String attendeeId, String eventId){
		Date now = new Date();
		String eventDate = DateTimeExtensions.formatTime(context, now, "yyyy-MM-dd");
		String eventTime = DateTimeExtensions.formatTime(context, now, "HH:mm:ss");
		
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
		
		// Uses the same checked-in and not-yet-ended test as the active list, limited to one
		// event. It is true only while the attendee is checked in and that session's end time is
		// still ahead of now.
		Cursor c = createQuery(getDbContext(), "UserInfoDB").
					setSelect("COUNT(*)").
					setFrom(QMMySessionCheckIn.TABLE_NAME).
					setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"), 
							QMMySessionCheckIn.EventId,
							"eventId").
					setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeId).
					setWhereClause(QMDatabaseQuery.createParameter(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.EventId), eventId).
					setWhere(
								"("+
										QMDatabaseQuery.createParameter(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.CheckedIn) + " = 1 AND " +
										"("+
											QMDatabaseQuery.createParameter("Events", "eventDate") + " > '" + eventDate + "' OR " +
											"("+												
												QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + eventDate + "' AND " +
												QMDatabaseQuery.createParameter("Events", "endTime") + " > '" + eventTime + "'" +
											")" +
										")" +
								")" ).
					setWhereClause(QMDatabaseQuery.createParameter(QMMySessionCheckIn.TABLE_NAME, "qmActive"), "1").
					execute();
		boolean result = (c.getInt(0) > 0);
		c.close();
		return result;
	}
	
	@Override
	public boolean hasCheckInWithEvent(String attendeeObjectId, String eventObjectId){
		// Unlike the other counts, this ignores qmActive and checkedIn, so any stored row linking
		// the attendee to the event, even an inactive one, returns true.
		Cursor c = createQuery(getDbContext(), "UserInfoDB").
				setSelect("COUNT(*)").
				setFrom(QMMySessionCheckIn.TABLE_NAME).
				setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeObjectId).
				setWhereClause(QMDatabaseQuery.createParameter(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.EventId), eventObjectId).
				execute();
		boolean result = (c.getInt(0) > 0);
		c.close();
		return result;
	}
}
