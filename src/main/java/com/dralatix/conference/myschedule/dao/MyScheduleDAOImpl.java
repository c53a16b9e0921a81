/*
 * Reads and builds an attendee's schedule entries, which are stored in the MySchedules table of
 * UserInfoDB. Two object type names given at construction tell event rows apart from meeting rows.
 * Lookups and listings filter on the event name, and the two builders stamp new entries with one
 * name or the other. Listings left-join Events and EventSubSessions, so each row carries a
 * sub-session count and sub-sessions sort under their parent. The convert methods then walk the
 * resulting cursors into model lists.
 */
package com.dralatix.conference.myschedule.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class MyScheduleDAOImpl extends MyScheduleDAO{

	/**
	 * Object type value that marks a MySchedules row as an event; queries filter on it, and
	 * entries built from events are stamped with it.
	 */
	private String mEventObjectTypeName;
	/**
	 * Object type value stamped on entries built from meetings; no query in this class filters on
	 * it.
	 */
	private String mMeetingObjectTypeName;
	
	public MyScheduleDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbRefs, QMQuickEvent qmQuickEvent, String eventObjectTypeName, String meetingsObjectTypeName) {
		super(context, localeAccessor, dbRefs, qmQuickEvent);
		this.mEventObjectTypeName = eventObjectTypeName;
		this.mMeetingObjectTypeName = meetingsObjectTypeName;
	}
	

	@Override
	public QMMySchedule init() {
		return new QMMySchedule(getDbContext(), getDBManager());
	}

	@Override
	public QMMySchedule init(Cursor c) {
		return new QMMySchedule(getDbContext(), getDBManager(), c);
	}

	@Override
	public QMMySchedule init(Cursor c, int position) {
		return new QMMySchedule(getDbContext(), getDBManager(), c, position);
	}

	@Override
	public QMMySchedule init(String objectId) {
		return new QMMySchedule(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMMySchedule init(long id) {
		return new QMMySchedule(getDbContext(), getDBManager(), id);
	}
	
	/**
	 * Requires object id, attendee and the event object type to all match, so this overload finds
	 * only event entries; the cursor goes to the model constructor as returned.
	 */
	@Override
	public QMMySchedule init(String objectId, String attendeeId) {
		Cursor c = createQuery(getDbContext(), "UserInfoDB")
			.setSelect("*")
			.setFrom("MySchedules")
			.setWhereClause("objectId", objectId)
			.setWhereClause("objectType", mEventObjectTypeName)
			.setWhereClause("attendeeId", attendeeId)
			.execute();
		return new QMMySchedule(getDbContext(), getDBManager(), c);
	}
	
	/**
	 * Same lookup as the two-id overload, but the caller supplies the object type, so meeting
	 * entries can be found as well.
	 */
	@Override
	public QMMySchedule init(String objectId, String objectType, String attendeeId) {
		Cursor c = createQuery(getDbContext(), "UserInfoDB")
			.setSelect("*")
			.setFrom("MySchedules")
			.setWhereClause("objectId", objectId)
			.setWhereClause("objectType", objectType)
			.setWhereClause("attendeeId", attendeeId)
			.execute();
		return new QMMySchedule(getDbContext(), getDBManager(), c);
	}

	/**
	 * Builds a new meeting entry in memory; nothing here writes it to the database. Start and end
	 * times go through Long.valueOf, so they must hold whole numbers, and they are formatted as
	 * HH:mm:ss using the given Android context.
	 */
	@Override
	public QMMySchedule init(QMMeeting meeting, String attendeeId, Context context) {
		QMMySchedule newSchedule = init();
		newSchedule.setAttendeeId(attendeeId);
		newSchedule.setMyScheduleObjectId(meeting.getMeetingId());
		newSchedule.setDate(meeting.getMeetingDate());
		newSchedule.setStartTime(DateTimeExtensions.formatTime(context, Long.valueOf(meeting.getStartTime()).longValue(), "HH:mm:ss"));
		newSchedule.setEndTime(DateTimeExtensions.formatTime(context, Long.valueOf(meeting.getEndTime()).longValue(), "HH:mm:ss"));
		newSchedule.setTitle(meeting.getTitle());
		// The entry id is the current time in milliseconds, written as a decimal string.
		newSchedule.setMyScheduleId(String.valueOf(Long.valueOf(System.currentTimeMillis())));
		newSchedule.setObjectType(mMeetingObjectTypeName);
		newSchedule.setUserAdded(1);
		return newSchedule;
	}

	/**
	 * Returns the stored entry when one matches the event's object id and this attendee. Otherwise
	 * it invalidates the lookup result and builds a fresh, unsaved entry from the event's id,
	 * date, times and title, stamped with the event object type.
	 */
	@Override
	public QMMySchedule init(QMEvent event, String attendeeId) {		
		QMMySchedule schedule = init(event.getObjectId(), attendeeId);
		if (schedule != null && schedule.exists()) {
			return schedule;
		} else {
			schedule.invalidate();
		}
		QMMySchedule newSchedule = init();
		newSchedule.setAttendeeId(attendeeId);
		newSchedule.setMyScheduleObjectId(event.getEventId());
		newSchedule.setDate(event.getEventDate());
		newSchedule.setStartTime(event.getStartTime());
		newSchedule.setEndTime(event.getEndTime());
		newSchedule.setTitle(event.getTitle());
		newSchedule.setMyScheduleId(String.valueOf(Long.valueOf(System.currentTimeMillis())));
		newSchedule.setObjectType(mEventObjectTypeName);
		newSchedule.setUserAdded(1);
		return newSchedule;
	}

	/**
	 * Takes the current user's attendee id from the shared QMQuickEvent, so that field must be set
	 * before this is called.
	 */
	@Override
	public Cursor getListingData() {
		return getListingData(qmQuickEvent.getQMUserManager().getUserAttendeeId());
	}

	/**
	 * Lists every active schedule row for the attendee, with each row's sub-session count joined
	 * in.
	 */
	@Override
	public Cursor getListingData(String attendeeId) {
		// Rows of any type other than event are kept whatever the Events join finds; event rows
		// are kept only when their joined Events row is active. Sorting is by date, then start
		// time, end time and case-insensitive title. Each key comes from ParentSorter when it is
		// not null and from the schedule row otherwise, so a sub-session sorts by its parent's
		// values.
		return createQuery(getDbContext(), "UserInfoDB")
			.setSelect("MySchedules.*,EventSubSessions.subSessionCount")
			.setFrom("MySchedules")
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId", 
					"objectId")
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", "eventId", 
					"Events", "eventId")
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", "ParentSorter", "eventId", 
					"Events", "parentId")
			.setWhereClause("attendeeId", attendeeId)
			.setWhereClause("MySchedules", "qmActive", "1")
			.setWhereOr("(" + QMDatabaseQuery.createParameter("MySchedules", "objectType") + " != '" + mEventObjectTypeName + "')", 
						"(" + QMDatabaseQuery.createParameter("MySchedules", "objectType", mEventObjectTypeName) + " AND " + 
							QMDatabaseQuery.createParameter("Events", "qmActive", "1") + ")")
			.setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "eventDate", "MySchedules", "date"))
			.setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "startTime", "MySchedules", "startTime"))
			.setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "endTime", "MySchedules", "endTime"))
			.setOrderBy(QMDatabaseQuery.ifNull(QMDatabaseQuery.noCase("ParentSorter.title"), QMDatabaseQuery.noCase("MySchedules.title")))
			.execute();
	}
	
	/**
	 * Lists only the events on the attendee's schedule. The inner join to UserInfoDB.MySchedules
	 * drops events that have no schedule entry, and both the entry and the event must be active.
	 * Rows carry Events columns; sorting works as in getListingData, except that the title falls
	 * back to the event's own title.
	 */
	@Override
	public Cursor getEventsListingData(String attendeeId) {
		// attaches the user info database so its schedule table can be joined
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
		// Must run after the attach call above, because the join refers to UserInfoDB.MySchedules.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("Events.*,EventSubSessions.subSessionCount")
				.setFrom("Events")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", 			// event subsession count subquery 
						"eventId", 																				// where event id matches
						"Events", 																					// events table
						"eventId")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", 			// parent sorter subquery
						"ParentSorter", 																			// create parent sorter subquery
						"eventId", 																				// where event id matches
						"Events", 																					// events table
						"parentId")																				// parent id, where the event is "parent" to its own subsessions (sub sessions will have a parent id value)
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 				// join field.
						"UserInfoDB.MySchedules",		// user info my schedule table data.
						"objectId", 																	// event id
						"eventId")																	// join where events match the user's schedule.
				.setWhereClause("MySchedules", "objectType", mEventObjectTypeName)	 		// object type is event type.
				.setWhereClause("attendeeId", attendeeId) 												// attendee id match.
				.setWhereClause("MySchedules", "qmActive", "1")								// schedule table is active (not deleted).
				.setWhereClause("Events", "qmActive", "1")			 							// event is active (not deleted).
				
				//sorting
				.setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "eventDate", "MySchedules", "date"))
				.setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "startTime", "MySchedules", "startTime"))
				.setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "endTime", "MySchedules", "endTime"))
				.setOrderBy(QMDatabaseQuery.ifNull(QMDatabaseQuery.noCase("ParentSorter.title"), QMDatabaseQuery.noCase("Events.title")))
				.execute();
	}
	
	/**
	 * Moves the cursor to its first row and advances it once per item, building each item with
	 * init(c). An empty cursor gives an empty list, and the cursor must not be null.
	 */
	@Override
	public ArrayList<QMMySchedule> convertToList(Cursor c) {
		ArrayList<QMMySchedule> items = new ArrayList<QMMySchedule>();
		if(c.getCount() > 0) {
			c.moveToFirst();
			for(int i=0; i < c.getCount(); i++) {
				QMMySchedule item = init(c);
				items.add(item);
				c.moveToNext();
			}
		}
		return items;
	}
	
	/**
	 * Builds one QMEvent per row, passing the row index along with the cursor while also advancing
	 * the cursor. It fits the cursor from getEventsListingData, whose rows hold Events columns.
	 */
	@Override
	public ArrayList<QMEvent> convertToEventList(Cursor c) {
		ArrayList<QMEvent> items = new ArrayList<QMEvent>();
		if(c.getCount() > 0) {
			c.moveToFirst();
			for(int i=0; i < c.getCount(); i++) {
				QMEvent item = new QMEvent(getDbContext(), getDBManager(), c, i);
				items.add(item);
				c.moveToNext();
			}
		}
		return items;
	}
	
	
	/**
	 * Deletes every MySchedules row in UserInfoDB with the given object type, whether active or
	 * not. Any exception is caught and printed, so the caller gets no sign that the delete failed.
	 */
	@Override
	public void deleteMySchedulesByObjectType(String objectType) {
		QMDatabase mSD = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
		try{
			mSD.delete("MySchedules", "objectType", objectType);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
