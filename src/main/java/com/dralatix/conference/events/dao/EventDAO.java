package com.dralatix.conference.events.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.dao.LandmarkFilterableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Base for event queries. Subclasses supply the cursor queries, and the shared next-event lookup
 * needs no instance state.
 */
public abstract class EventDAO extends QMBaseDAO<QMEvent> implements QMObjectTypeNameProvider, LandmarkFilterableDAO {
	protected QMQuickEvent qmQuickEvent;

	public EventDAO(QMContext context, QMLocaleAccessor locale, QMDatabaseManager databaseManager, QMQuickEvent quickEvent) {
		super(context, locale, databaseManager);
		this.qmQuickEvent = quickEvent;
	}
	
	/**
	 * Retrieves the next event based on the passed in events cursor. The date
	 * column is used to build each event's time stamps, which are compared with
	 * the current time to determine whether or not an event started yet or is still currently in progress.
	 * @param context
	 * @param eventIDField not used; the event id is read from the "_id" column
	 * @param events
	 * @param dateColumn
	 * @return the next upcoming or in-progress event, the last event if all have ended, otherwise null
	 */
	public static ListItemDate getNextEventListItemDateFromCursor(Context context, String eventIDField, Cursor events, String dateColumn) {
		// A null context or cursor gives null rather than an exception.
		if (context == null || events == null) {
			return null;
		}
		
		Calendar currentTimeCalendar = new GregorianCalendar();
		// The time zone does not change getTimeInMillis, since the instant comes from new Date().
		currentTimeCalendar.setTimeZone(DateTimeExtensions.getCurrentTimeZone(context));
		currentTimeCalendar.setTime(new Date());
		// Whole seconds since the epoch, to match the seconds from convertToUnixTimestamp;
		// 1700000000123 ms becomes 1700000000.
		long currentTimeUTCSecondsAllDays = currentTimeCalendar.getTimeInMillis()/1000;
		
		// Moves the cursor, so the caller's position is lost. On an empty cursor isAfterLast is
		// true at once, and moveToLast then fails, giving null.
		events.moveToFirst();
		while(!events.isAfterLast()) {
			// If the date column is missing, every row is skipped and the method returns null.
			int dateColumnIndex = events.getColumnIndex(dateColumn);
			if (dateColumnIndex != -1) {
				String eventDate = events.getString(dateColumnIndex);
				
				// Needs "startTime", "endTime" and "_id" columns. If one is missing,
				// getColumnIndex returns -1 and the get call fails.
				String startTimeString = events.getString(events.getColumnIndex("startTime"));
				String endTimeString = events.getString(events.getColumnIndex("endTime"));
				long startTimeUTCSeconds = DateTimeExtensions.convertToUnixTimestamp(context, startTimeString, eventDate);
				long endTimeUTCSeconds = DateTimeExtensions.convertToUnixTimestamp(context, endTimeString, eventDate);
				
				// Both comparisons are strict, so an event whose start equals the current second
				// is skipped, and so is one whose end equals it. The first row that passes wins,
				// so the result depends on the cursor's sort order.
				if (startTimeUTCSeconds > currentTimeUTCSecondsAllDays /* still going to start */ 
						||  (startTimeUTCSeconds < currentTimeUTCSecondsAllDays  /* started in the past */ 
								&& endTimeUTCSeconds > currentTimeUTCSecondsAllDays)	 /* still going */){

					// event hasn't started yet or is still in progress
					long eventId = events.getLong(events.getColumnIndex("_id"));
					return new ListItemDate(eventId, eventDate);
				}
			}
			events.moveToNext();
		}
		
        // Reached only when no row qualified. The last row is returned only if it has already
        // ended; otherwise, for example when the date column is absent or a row starts and ends at
        // the current second, the method returns null.
        if (events.moveToLast()) {
            int dateColIndex = events.getColumnIndex(dateColumn);
            if (dateColIndex != -1) {
                String eventDate = events.getString(dateColIndex);
                String endTimeString = events.getString(events.getColumnIndex("endTime"));
                long endTimeUTCSeconds = DateTimeExtensions.convertToUnixTimestamp(context, endTimeString, eventDate);
                if (endTimeUTCSeconds < currentTimeUTCSecondsAllDays) {
                    // every event has ended, fall back to the last one
                    long eventId = events.getLong(events.getColumnIndex("_id"));
                    return new ListItemDate(eventId, eventDate);
                }
            }
        }
		
		return null;
	}
	
	public abstract QMEvent getEventByField(String fieldName, String value);
	
	public abstract Cursor getEventsListByAuthorId(String authorId);

	public abstract Cursor getEventsListBySpeakerId(String speakerId);
	
	public abstract Cursor getEventsListFilterByTitle(String searchText);
	
	public abstract Cursor getEventsWhatsOnNow(Context context, int offsetMinutes);
	
	public abstract Cursor getEventsByDate(String timezone, String startTime);
	
	public abstract Cursor getEventsByAttendeeId(String attendeeId);
	
	public abstract Cursor getEventsListWithSessionQAOrderByTitle();
	
	public abstract Cursor getEventsListWithSessionQAFilterByTitle(String searchText);
	
	public abstract Cursor getEventsListFilterByTitleAndTrack(String searchText, String trackId);

	public abstract Cursor getParentEventListingData();
	
	public abstract Cursor getSubEventsListByEventId(String autoKeyEventId);
	
	public abstract QMEvent getEventWithCheckInCode(String qrValue);

	/**
	 * Determines if the event is on now
	 * @param context
	 * @param eventId
	 * @param offsetMinutes
	 */
	public abstract boolean isEventOnNow(Context context, String eventId, int offsetMinutes);

	/**
	 * Checks if check-in is enabled for a particular event
	 * @param eventId
	 */
	public abstract boolean isCheckInEnabled(String eventId);
	
    /**
     * Gets the check-in code for the given event.
     * @param context
     * @param autoKeyEvent
     */
    public abstract String getCheckInCode(Context context, String autoKeyEvent);
	
	public abstract Cursor getEventTrackEvents(String trackId);
	
	public abstract Cursor getAllDates(String trackId);

	/**
	 * Set the getObjectTypeName to return "Events".
	 */	
	@Override
	public String getObjectTypeName() {
		// Fixed type name used by every event DAO subclass.
		return "Events";
	}

	public abstract String getParentEventTitle(String parentEventId);
	
	public abstract boolean isParentEvent(String autoKeyId);
	
	public abstract Cursor getPopularEvents(Context context, long currentTime, int dateOffset, boolean includeSubEvents, int offset, int count);
	
	/**
	 * Create or update the sub session temp tables
	 */
	public abstract void createOrUpdateSubSessionTempTables();
	
	public abstract String getEventCheckInStartTime(String autokeyeventId);
	
	/**
	 * Pairs an event's "_id" with its raw date string. Both fields are public and mutable.
	 */
	public static class ListItemDate {
		public long id;
		public String date;
		
		public ListItemDate(long id, String date) {
			this.id = id; 
			this.date = date;
		}
	}
}
