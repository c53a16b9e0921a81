/*
 * Builds and runs SQL queries over sessions in ConferenceDB; queries also read
 * UserInfoDB.MySchedules through the same connection. Nearly every listing starts from
 * eventsQuery, which sets the active and visibility conditions and may push the attendee id as the
 * first bound value. Callers then add their own conditions and append their values in the same
 * order as their '?' marks, and run binds that list. Single-session answers load a QMEvent by id
 * and invalidate it after reading. Check-in data comes from EventCheckIns, and
 * createOrUpdateSubSessionTempTables rebuilds a per-parent summary table and announces it on the
 * bus.
 */
package com.dralatix.conference.events.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.event.SubsessionTableCreatedEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * SQL-backed event DAO over the Events table of ConferenceDB and its link tables. Values are bound
 * as query parameters. Listings carry each event's sub-session count from the EventSubSessions
 * table (one row per parent event, with the parent's date, times and title for sorting).
 */
public class EventDAOImpl extends EventDAO {

    /**
     * Name of the database that every query here opens through the database manager.
     */
    private static final String DB = "ConferenceDB";
    /**
     * Correlated subquery that counts the active rows whose parentId equals the current row's
     * eventId; a session with no active children gets 0, not NULL.
     */
    private static final String SUB_SESSION_COUNT = "(SELECT COUNT(*) FROM Events AS s WHERE s.parentId = Events.eventId AND s.qmActive = 1) AS subSessionCount";

    public EventDAOImpl(QMContext context, QMLocaleAccessor locale, QMDatabaseManager databaseManager, QMQuickEvent quickEvent) {
        super(context, locale, databaseManager, quickEvent);
    }

    /**
     * The init overloads only pass the shared context and database manager on to the matching
     * QMEvent constructor, so all sessions built here use the same database access.
     */
    @Override
    public QMEvent init() {
        return new QMEvent(getDbContext(), getDBManager());
    }

    @Override
    public QMEvent init(Cursor cursor) {
        return new QMEvent(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMEvent init(Cursor cursor, int position) {
        return new QMEvent(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMEvent init(String id) {
        return new QMEvent(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMEvent init(long id) {
        return new QMEvent(getDbContext(), getDBManager(), id);
    }

    /** Runs a built query with its '?' values bound in order. */
    private Cursor run(QMDatabaseQuery query, List<String> args) {
        // Opens ConferenceDB with its attached database, so the UserInfoDB.MySchedules references
        // in the visibility and popularity clauses resolve.
        QMDatabase db = getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), DB);
        // The list becomes the positional bind array, so its order must match the order of '?' in
        // the built SQL string.
        return db.runQuery(query.buildQueryString(), args.toArray(new String[0]));
    }

    /** Active events the user may see: limited-visibility ones only when in the user's schedule. */
    private QMDatabaseQuery eventsQuery(List<String> args) {
        // Distinct rows with the sub-session count as an extra subSessionCount column; callers
        // narrow this base with further setWhere calls.
        QMDatabaseQuery query = createQuery(getDbContext(), DB)
                .setSelect("Events.*", SUB_SESSION_COUNT)
                .addDistinct()
                .setFrom(QMEvent.TABLE_NAME)
                .setWhere("Events.qmActive = 1");
        // With no event configuration there is no attendee id, which takes the restricted branch
        // below.
        String attendeeId = qmQuickEvent == null ? null : qmQuickEvent.getQMUserManager().getUserAttendeeId();
        // Without an attendee id, only sessions with limitedVisibility 0 or NULL are listed.
        if (TextUtility.isEmpty(attendeeId)) {
            query.setWhere("Events.limitedVisibility = 0 OR Events.limitedVisibility IS NULL");
        } else {
            query.setWhere("Events.limitedVisibility = 0 OR Events.limitedVisibility IS NULL OR Events.eventId IN "
                    + "(SELECT objectId FROM UserInfoDB.MySchedules WHERE attendeeId = ? AND qmActive = 1)");
            // Added here, before any caller value, because this '?' sits in the base condition;
            // callers must call eventsQuery first and append their own values after it.
            args.add(attendeeId);
        }
        return query;
    }

    private QMDatabaseQuery sorted(QMDatabaseQuery query) {
        // Order: date, then start time, then end time, then title ignoring case, so sessions at
        // the same slot are alphabetical.
        return query.setOrderByExact("Events.eventDate", "Events.startTime", "Events.endTime", QMDatabaseQuery.noCase("Events.title"));
    }

    private static String like(String text) {
        // Wraps the text for a contains-match: "key" becomes "%key%", and null becomes "%%", which
        // matches every non-null title.
        return "%" + (text == null ? "" : text) + "%";
    }

    @Override
    public Cursor getListingData() {
        List<String> args = new ArrayList<String>();
        // Full visible listing; the args list is empty or holds just the attendee id.
        return run(sorted(eventsQuery(args)), args);
    }

    @Override
    public QMDatabaseQuery getListingQuery() {
        // Only builds and returns the query, without running it; it has neither the visibility
        // rule nor the sub-session count.
        return createQuery(getDbContext(), DB)
                .setSelect("*")
                .setFrom(QMEvent.TABLE_NAME)
                .setWhereClause(QMEvent.TABLE_NAME, "qmActive", "1");
    }

    @Override
    public Cursor getParentEventListingData() {
        List<String> args = new ArrayList<String>();
        // Top-level sessions only: parentId either NULL or the empty string.
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events.parentId IS NULL OR Events.parentId = ''");
        return run(sorted(query), args);
    }

    @Override
    public Cursor getSubEventsListByEventId(String parentEventId) {
        List<String> args = new ArrayList<String>();
        // The parent id is appended after eventsQuery's possible attendee id, matching the order
        // of the placeholders.
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events.parentId = ?");
        args.add(parentEventId);
        return run(sorted(query), args);
    }

    @Override
    public QMEvent getEventByField(String fieldName, String value) {
        List<String> args = new ArrayList<String>();
        // The column name is joined into the SQL text, while the value is bound; the result is the
        // first matching visible session.
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events." + fieldName + " = ?");
        args.add(value);
        // The limit of 1 makes an ambiguous field still yield exactly one session or an empty one.
        return firstOrNew(run(query.setLimit("1"), args));
    }

    /** The event of the cursor's first row, or a new (non-existing) event when there is none. */
    private QMEvent firstOrNew(Cursor cursor) {
        QMEvent event;
        // An empty or null cursor yields a new QMEvent that does not exist, never null; the cursor
        // is closed in both cases.
        if (cursor != null && cursor.moveToFirst()) {
            event = init(cursor);
        } else {
            event = init();
        }
        if (cursor != null) {
            cursor.close();
        }
        return event;
    }

    @Override
    public Cursor getEventsListByAuthorId(String authorId) {
        // Authors, speakers and attendees share linkedEvents, differing only in link table and id
        // column.
        return linkedEvents("AuthorEventLinks", "authorId", authorId);
    }

    @Override
    public Cursor getEventsListBySpeakerId(String speakerId) {
        return linkedEvents("EventSpeakerLinks", "speakerId", speakerId);
    }

    @Override
    public Cursor getEventTrackEvents(String trackId) {
        List<String> args = new ArrayList<String>();
        // Top-level sessions of the track; the parentId condition has no placeholder, so only the
        // track id follows the attendee id.
        QMDatabaseQuery query = eventsQuery(args)
                .setWhere("Events.parentId IS NULL OR Events.parentId = ''")
                .setWhere("Events.eventId IN (SELECT eventId FROM EventTrackLinks WHERE trackId = ? AND qmActive = 1)");
        args.add(trackId);
        return run(sorted(query), args);
    }

    @Override
    public Cursor getEventsByAttendeeId(String attendeeId) {
        return linkedEvents("AttendeeEventLinks", "attendeeId", attendeeId);
    }

    /** The sessions that the active rows of a link table tie to one id. */
    private Cursor linkedEvents(String linkTable, String idColumn, String id) {
        List<String> args = new ArrayList<String>();
        // Table and column names are joined into the SQL text and only the id is bound; inactive
        // link rows are ignored.
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events.eventId IN (SELECT eventId FROM " + linkTable
                + " WHERE " + idColumn + " = ? AND qmActive = 1)");
        args.add(id);
        return run(sorted(query), args);
    }

    @Override
    public Cursor getEventsListFilterByTitle(String searchText) {
        List<String> args = new ArrayList<String>();
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events.title LIKE ?");
        // For a null or empty search text, like gives "%%", which lists every visible session with
        // a title.
        args.add(like(searchText));
        return run(sorted(query), args);
    }

    @Override
    public Cursor getEventsListFilterByTitleAndTrack(String searchText, String trackId) {
        // With no track this is exactly the title search.
        if (TextUtility.isEmpty(trackId)) {
            return getEventsListFilterByTitle(searchText);
        }
        List<String> args = new ArrayList<String>();
        QMDatabaseQuery query = eventsQuery(args)
                .setWhere("Events.title LIKE ?")
                .setWhere("Events.eventId IN (SELECT eventId FROM EventTrackLinks WHERE trackId = ? AND qmActive = 1)");
        // The title pattern goes in before the track id because its LIKE placeholder comes first
        // in the conditions.
        args.add(like(searchText));
        args.add(trackId);
        return run(sorted(query), args);
    }

    @Override
    public Cursor getEventsListWithSessionQAOrderByTitle() {
        List<String> args = new ArrayList<String>();
        // Q&A listings sort by title only, not by date and time.
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events.allowSessionQA = 1")
                .setOrderByExact(QMDatabaseQuery.noCase("Events.title"));
        return run(query, args);
    }

    @Override
    public Cursor getEventsListWithSessionQAFilterByTitle(String searchText) {
        List<String> args = new ArrayList<String>();
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events.allowSessionQA = 1").setWhere("Events.title LIKE ?")
                .setOrderByExact(QMDatabaseQuery.noCase("Events.title"));
        args.add(like(searchText));
        return run(query, args);
    }

    /** Date and time strings of "now" in the event's time zone, in the DB formats. */
    private static String[] now(Context context, long plusMillis) {
        // Both formatters use the current time zone from DateTimeExtensions, so the strings match
        // how the stored dates and times are compared.
        TimeZone timeZone = DateTimeExtensions.getCurrentTimeZone(context);
        SimpleDateFormat day = new SimpleDateFormat(DateTimeExtensions.YEAR_MONTH_DAY);
        SimpleDateFormat time = new SimpleDateFormat(DateTimeExtensions.TIME_FORMAT_SHORT_24_SQL);
        day.setTimeZone(timeZone);
        time.setTimeZone(timeZone);
        // plusMillis shifts the instant from the device clock; a negative value gives a past time.
        Date date = new Date(System.currentTimeMillis() + plusMillis);
        return new String[]{day.format(date), time.format(date)};
    }

    /** Today's events that are running now or start within offsetMinutes. */
    @Override
    public Cursor getEventsWhatsOnNow(Context context, int offsetMinutes) {
        String[] now = now(context, 0);
        // The offset is multiplied as a long (60000L), so large minute values do not overflow int.
        String[] later = now(context, offsetMinutes * 60000L);
        List<String> args = new ArrayList<String>();
        QMDatabaseQuery query = eventsQuery(args)
                .setWhere("Events.eventDate = ?")
                .setWhere("Events.startTime <= ?")
                .setWhere("Events.endTime > ?");
        args.add(now[0]);
        // If the window crosses midnight, the start bound becomes "24:00" for the rest of today.
        // Example: at 23:50 with 30 minutes, "later" falls on the next day, so sessions starting
        // any time later today match; at 14:00 with 15 minutes, the bound is 14:15.
        args.add(now[0].equals(later[0]) ? later[1] : "24:00");
        // Sessions that already ended (endTime not after now) are left out; the comparisons are on
        // strings, so both sides need the same fixed-width time form.
        args.add(now[1]);
        return run(sorted(query), args);
    }

    @Override
    public boolean isEventOnNow(Context context, String eventId, int offsetMinutes) {
        // Unlike the listings, this checks a single id without the visibility rule.
        QMEvent event = init(eventId);
        boolean onNow = false;
        if (event.exists() && !TextUtility.isEmpty(event.getEventDate())) {
            long nowSeconds = System.currentTimeMillis() / 1000;
            long start = DateTimeExtensions.convertToUnixTimestamp(context, event.getStartTime(), event.getEventDate());
            long end = DateTimeExtensions.convertToUnixTimestamp(context, event.getEndTime(), event.getEventDate());
            // Same window as getEventsWhatsOnNow, in Unix seconds: started no later than now plus
            // the offset and ending after now. With offset 10, a session starting 5 minutes from
            // now counts; one that ended a second ago does not.
            onNow = start <= nowSeconds + offsetMinutes * 60L && end > nowSeconds;
        }
        // The loaded session is invalidated before returning, whether or not it existed.
        event.invalidate();
        return onNow;
    }

    /** Events of one day (yyyy-MM-dd, taken from startTime "yyyy-MM-dd HH:mm" or a bare date). */
    @Override
    public Cursor getEventsByDate(String timezone, String startTime) {
        // A "yyyy-MM-dd HH:mm" value is cut to its first 10 characters, and a bare date passes
        // unchanged; null becomes "" and matches only sessions whose eventDate is the empty
        // string.
        String date = startTime == null ? "" : startTime.trim();
        if (date.length() > 10) {
            date = date.substring(0, 10);
        }
        List<String> args = new ArrayList<String>();
        // The first argument is not used in the query; only the cut date is bound.
        QMDatabaseQuery query = eventsQuery(args).setWhere("Events.eventDate = ?");
        args.add(date);
        return run(sorted(query), args);
    }

    /** The distinct dates of the track's events, or of all events when no track is given. */
    @Override
    public Cursor getAllDates(String trackId) {
        // Dates come straight from Events without eventsQuery, so sessions hidden by limited
        // visibility still contribute their dates.
        QMDatabaseQuery query = createQuery(getDbContext(), DB)
                .setSelect("Events.eventDate")
                .addDistinct()
                .setFrom(QMEvent.TABLE_NAME)
                .setWhere("Events.qmActive = 1")
                .setOrderByExact("Events.eventDate");
        List<String> args = new ArrayList<String>();
        // An empty track id leaves all active sessions, and the args list stays empty.
        if (!TextUtility.isEmpty(trackId)) {
            query.setWhere("Events.eventId IN (SELECT eventId FROM EventTrackLinks WHERE trackId = ? AND qmActive = 1)");
            args.add(trackId);
        }
        return run(query, args);
    }

    @Override
    public String getParentEventTitle(String parentEventId) {
        // An empty id returns null without loading anything.
        if (TextUtility.isEmpty(parentEventId)) {
            return null;
        }
        QMEvent parent = init(parentEventId);
        String title = parent.exists() ? parent.getTitle() : null;
        // Read the title before invalidating; the session is released on both paths.
        parent.invalidate();
        return title;
    }

    @Override
    public boolean isParentEvent(String eventId) {
        QMEvent event = init(eventId);
        // Missing sessions count as not parents.
        boolean isParent = event.exists() && event.getIsParentEvent();
        event.invalidate();
        return isParent;
    }

    /**
     * Events not ended yet and held on one of the next dateOffset days, ranked by how many
     * schedules hold them; the feed's page: count rows from row offset (its only caller,
     * PopularEventsDataSource, passes the bucket's first row and 20, as the other feed sources do).
     */
    @Override
    public Cursor getPopularEvents(Context context, long currentTime, int dateOffset, boolean includeSubEvents, int offset, int count) {
        // currentTime is in seconds; now() shifts from the device clock, so passing the difference
        // gives the date and time of currentTime itself.
        long nowMillis = currentTime * 1000;
        String[] now = now(context, nowMillis - System.currentTimeMillis());
        // Last day of the window: with dateOffset 3, the date three days after currentTime, so
        // sessions up to and including that date match. The day length is a long literal, so large
        // offsets do not overflow.
        String[] last = now(context, nowMillis + dateOffset * 86400000L - System.currentTimeMillis());
        List<String> args = new ArrayList<String>();
        // score counts active MySchedules rows holding the session; all users' schedule rows
        // count, not only this user's.
        QMDatabaseQuery query = eventsQuery(args)
                .setSelect("(SELECT COUNT(*) FROM UserInfoDB.MySchedules AS m WHERE m.objectId = Events.eventId AND m.qmActive = 1) AS score")
                .setWhere("Events.eventDate > ? OR (Events.eventDate = ? AND Events.endTime > ?)", "Events.eventDate <= ?");
        // Four values for the four placeholders in order: today's date twice, the current time,
        // then the last date.
        args.add(now[0]);
        args.add(now[0]);
        args.add(now[1]);
        args.add(last[0]);
        // Sub-sessions stay in the ranking unless the caller excludes them.
        if (!includeSubEvents) {
            query.setWhere("Events.parentId IS NULL OR Events.parentId = ''");
        }
        // Most-scheduled first, ties by date and start time; offset and count page through the
        // result.
        query.setOrderByExact("score DESC", "Events.eventDate", "Events.startTime")
                .setLimit(offset, count);
        return run(query, args);
    }

    /**
     * At most one active check-in row for the session; the caller must close the cursor.
     */
    private Cursor checkIn(String eventId) {
        List<String> args = new ArrayList<String>();
        args.add(eventId);
        QMDatabaseQuery query = createQuery(getDbContext(), DB)
                .setSelect("EventCheckIns.*")
                .setFrom("EventCheckIns")
                .setWhere("EventCheckIns.eventId = ?", "EventCheckIns.qmActive = 1")
                .setLimit("1");
        return run(query, args);
    }

    private String checkInValue(String eventId, String column) {
        Cursor cursor = checkIn(eventId);
        String value = null;
        // Null when the session has no active check-in row or the row has no such column.
        if (cursor.moveToFirst() && cursor.getColumnIndex(column) >= 0) {
            value = cursor.getString(cursor.getColumnIndex(column));
        }
        cursor.close();
        return value;
    }

    @Override
    public boolean isCheckInEnabled(String eventId) {
        Cursor cursor = checkIn(eventId);
        // Check-in counts as enabled exactly when an active EventCheckIns row exists.
        boolean enabled = cursor.getCount() > 0;
        cursor.close();
        return enabled;
    }

    @Override
    public String getCheckInCode(Context context, String eventId) {
        return checkInValue(eventId, "checkInCode");
    }

    @Override
    public String getEventCheckInStartTime(String eventId) {
        return checkInValue(eventId, "openTime");
    }

    @Override
    public QMEvent getEventWithCheckInCode(String code) {
        List<String> args = new ArrayList<String>();
        // Looks the code up among active check-in rows without the visibility rule; an unknown
        // code yields a non-existing session through firstOrNew.
        QMDatabaseQuery query = createQuery(getDbContext(), DB)
                .setSelect("Events.*")
                .setFrom(QMEvent.TABLE_NAME)
                .setWhere("Events.qmActive = 1",
                        "Events.eventId IN (SELECT eventId FROM EventCheckIns WHERE checkInCode = ? AND qmActive = 1)")
                .setLimit("1");
        args.add(code);
        return firstOrNew(run(query, args));
    }

    /**
     * Rebuilds EventSubSessions: one row per active parent event with its date, times, title and
     * number of active sub-sessions; then tells the session lists to reload.
     */
    @Override
    public void createOrUpdateSubSessionTempTables() {
        QMDatabase db = getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), DB);
        // The table is dropped and recreated on each call, so the summary never keeps rows for
        // removed or inactive parents.
        db.execSQL("DROP TABLE IF EXISTS " + QMEvent.PARENT_SUB_SESSIONS);
        db.execSQL("CREATE TABLE " + QMEvent.PARENT_SUB_SESSIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT,"
                + " eventDate TEXT, startTime TEXT, endTime TEXT, title TEXT, subSessionCount INTEGER)");
        // The alias is removed from the shared count subquery so it serves as a plain value in the
        // INSERT column list.
        db.execSQL("INSERT INTO " + QMEvent.PARENT_SUB_SESSIONS + " (eventId, eventDate, startTime, endTime, title, subSessionCount)"
                + " SELECT Events.eventId, Events.eventDate, Events.startTime, Events.endTime, Events.title, " + SUB_SESSION_COUNT.replace(" AS subSessionCount", "")
                + " FROM Events WHERE Events.qmActive = 1 AND (Events.parentId IS NULL OR Events.parentId = '')");
        // Posted only after the insert, so listeners that reload read a complete table.
        QMEventBus.getInstance().post(new SubsessionTableCreatedEvent());
    }

    @Override
    public String[] getSearchColumnNames() {
        // Title is the only column offered for text search.
        return new String[]{QMEvent.Title};
    }

    @Override
    public String[] getColumnNames() {
        // Fixed column projection, starting with _id and qmActive and followed by the session
        // fields.
        return new String[]{"_id", "qmActive", QMEvent.EventId, QMEvent.Title, QMEvent.EventDate, QMEvent.StartTime,
                QMEvent.EndTime, QMEvent.Description, QMEvent.Location};
    }

    @Override
    public String getObjectIdColumnName() {
        return QMEvent.EventId;
    }

    @Override
    public String getTableName() {
        return QMEvent.TABLE_NAME;
    }
}
