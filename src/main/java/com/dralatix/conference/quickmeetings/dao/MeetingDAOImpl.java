/*
 * Implements the meeting DAO over the Meetings and AttendeeMeetingLinks tables of the UserInfoDB
 * database. The init overloads bind each QMMeeting to this DAO's database context and manager. The
 * query methods join Meetings to AttendeeMeetingLinks on meetingId and filter by attendee id,
 * meeting status and link response status. The two count methods run the unseen-invite and
 * owner-response queries, count the rows and close the cursor, while the other queries return
 * their cursor to the caller. Attendee ids spliced into raw where text pass through toSqlLiteral
 * first.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * A reference implementation of the Meetings DAO
 */
public class MeetingDAOImpl extends MeetingDAO {


    public MeetingDAOImpl(QMContext context, QMLocaleAccessor localeAccessor,
            QMDatabaseManager manager) {
            super(context, localeAccessor, manager);
    }


    @Override
    public QMMeeting init() {
        return new QMMeeting(getDbContext(), getDBManager());
    }


    @Override
    public QMMeeting init(Cursor cursor) {
        return new QMMeeting(getDbContext(), getDBManager(), cursor);
    }


    @Override
    public QMMeeting init(Cursor cursor, int cursorPos) {
        return new QMMeeting(getDbContext(), getDBManager(),cursor, cursorPos);
    }


    @Override
    public QMMeeting init(String objectId) {
        return new QMMeeting(getDbContext(), getDBManager(),objectId);
    }


    @Override
    public QMMeeting init(long sqliteId) {
        return new QMMeeting(getDbContext(), getDBManager(),sqliteId);
    }


    @Override
    public Cursor getListingData() {
        // Lists active meetings only, passing an empty order-by string.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Meetings")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }
    
    @Override
    public Cursor getAllOwnedMeetingsByAttendeeId(String attendeeId) {
        // Returns Activated, active meetings the attendee owns, plus those where the attendee's
        // active link is neither Declined nor Pending. Only Meetings columns are selected with
        // DISTINCT, so a meeting joined to many links appears once. An owned meeting still needs
        // at least one active link row to survive the inner join.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("Meetings.*")
                .addDistinct()
                .setFrom("Meetings")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AttendeeMeetingLinks", "meetingId")
                .setWhereClause("AttendeeMeetingLinks.qmActive", "1")
                .setWhereClause("Meetings.qmActive", "1")
                .setWhereClause("Meetings.status", QMMeeting.MEETING_STATUS.Activated.name())
                .setWhere(String.format("(Meetings.attendeeId = %s OR " +
                        "(AttendeeMeetingLinks.attendeeId = %s AND AttendeeMeetingLinks.status <> '"
                        + QMMeeting.MEETING_RESPONSE.Declined
                        + "' AND AttendeeMeetingLinks.status <> '"
                        + QMMeeting.MEETING_RESPONSE.Pending
                        + "'))", toSqlLiteral(attendeeId), toSqlLiteral(attendeeId)))
                .setOrderBy("meetingDate")
                .execute();
    }
    
    @Override
    public Cursor getMeetingsWithAttendeeId(String attendeeId) {
        // Returns every meeting linked to the attendee with no qmActive or status filter;
        // selecting all columns yields columns from both joined tables.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Meetings")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AttendeeMeetingLinks", "meetingId")
                .setWhereClause("AttendeeMeetingLinks.attendeeId", attendeeId)
                .setOrderBy("meetingDate")
                .execute();
    }
    
    @Override
    public Cursor getMeetingsAcceptedAndActiveWithAttendeeId(String attendeeId) {
        // Keeps non-Cancelled meetings the attendee is linked to or owns, where the joined link is
        // Accepted. Because the owner test is ORed in, an owned meeting qualifies through any
        // other attendee's Accepted link. It may appear once per such row, since there is no
        // DISTINCT.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Meetings")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AttendeeMeetingLinks", "meetingId")
                .setWhere("(AttendeeMeetingLinks.attendeeId = " + toSqlLiteral(attendeeId) + " or Meetings.attendeeId = " + toSqlLiteral(attendeeId) + ")")
                .setWhere("Meetings.status <> '" + QMMeeting.MEETING_STATUS.Cancelled.name() + "'")
                .setWhere("AttendeeMeetingLinks.status", QMMeeting.MEETING_RESPONSE.Accepted.name())
                .setOrderBy("meetingDate", "startTime","endTime")
                .execute();
    }
    
    @Override
    public Cursor getMeetingInvitesForAttendee(String attendeeId){
        // Selects invites from someone else: Activated meetings whose link to the attendee is
        // still Pending, and Cancelled meetings whose link is Accepted or CancelPending. The raw
        // text and the extra attendeeId clause repeat the same attendee filter, and only active
        // links count.
        return  createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Meetings")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AttendeeMeetingLinks", "meetingId")
                .setWhere(String.format("Meetings.attendeeId != %s AND " +
                        "AttendeeMeetingLinks.attendeeId = %s AND " +
                        "((Meetings.status = '%s' AND " +
                        "AttendeeMeetingLinks.status = '%s') OR " +
                        "(Meetings.status = '%s' AND " +
                        "(AttendeeMeetingLinks.status = '%s' OR " +
                        "AttendeeMeetingLinks.status = '%s')))",
                toSqlLiteral(attendeeId), toSqlLiteral(attendeeId),
                QMMeeting.MEETING_STATUS.Activated.name(), QMMeeting.MEETING_RESPONSE.Pending.name(),
                QMMeeting.MEETING_STATUS.Cancelled.name(), QMMeeting.MEETING_RESPONSE.Accepted.name(), QMMeeting.MEETING_RESPONSE.CancelPending.name()))
                .setWhereClause("AttendeeMeetingLinks", "attendeeId", attendeeId)
                .setWhereClause("AttendeeMeetingLinks", "qmActive", "1")
                .setOrderBy("meetingDate", "startTime", "title")
                .execute();
    }

    /**
     * Repeats the getMeetingInvitesForAttendee query narrowed to links whose isRead flag is 0; a
     * change to one filter has to be copied to the other for the count to agree with the list.
     */
    public Cursor getUnseenMeetingInvitesForAttendee(String attendeeId){
        return  createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Meetings")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AttendeeMeetingLinks", "meetingId")
                .setWhere(String.format("Meetings.attendeeId != %s AND " +
                        "AttendeeMeetingLinks.attendeeId = %s AND " +
                        "((Meetings.status = '%s' AND " +
                        "AttendeeMeetingLinks.status = '%s') OR " +
                        "(Meetings.status = '%s' AND " +
                        "(AttendeeMeetingLinks.status = '%s' OR " +
                        "AttendeeMeetingLinks.status = '%s')))",
                        toSqlLiteral(attendeeId), toSqlLiteral(attendeeId),
                        QMMeeting.MEETING_STATUS.Activated.name(), QMMeeting.MEETING_RESPONSE.Pending.name(),
                        QMMeeting.MEETING_STATUS.Cancelled.name(), QMMeeting.MEETING_RESPONSE.Accepted.name(), QMMeeting.MEETING_RESPONSE.CancelPending.name()))
                .setWhereClause("AttendeeMeetingLinks", "attendeeId", attendeeId)
                .setWhereClause("AttendeeMeetingLinks", "qmActive", "1")
                .setWhereClause("AttendeeMeetingLinks", "isRead", "0")
                .setOrderBy("meetingDate", "startTime", "title")
                .execute();
    }

    @Override
    public int getNumberOfUnansweredInvites(String attendeeId) {


        // Counts only unseen invites through the isRead = 0 query: three pending invites, one of
        // them already read, give 2.
        Cursor cursor = getUnseenMeetingInvitesForAttendee(attendeeId);
        // A null cursor counts as zero; otherwise the cursor is closed here after counting, since
        // the caller receives only the number.
        if (cursor == null) {
            return 0;
        } else {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    @Override
    public int getNumberOfUnseenResponsesForAttendee(String attendeeId){
        // Counts the owner-response rows; a null cursor gives 0, and the cursor is closed here
        // because only the count leaves this method.
        Cursor cursor = getMeetingInviteResponseForOwnerAttendee(attendeeId);
        if (cursor == null) {
            return 0;
        } else {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

    }

    @Override
    public Cursor getMeetingInviteResponseForOwnerAttendee(String attendeeId) {
        // Finds Activated, active meetings owned by the attendee where another attendee's active
        // link is Accepted or Declined and ownerHasViewedResponse is still 0. DISTINCT over all
        // columns still leaves one row per responding link, as the link columns differ.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Meetings")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AttendeeMeetingLinks", "meetingId")
                .setWhereClause("AttendeeMeetingLinks.qmActive", "1")
                .setWhereClause("Meetings.qmActive", "1")
                .setWhereClause("AttendeeMeetingLinks.ownerHasViewedResponse", "0")
                .setWhere(String.format("(Meetings.attendeeId = %s AND AttendeeMeetingLinks.attendeeId != %s AND Meetings.status = '%s' AND (AttendeeMeetingLinks.status = '%s' OR AttendeeMeetingLinks.status = '%s'))"
                        ,toSqlLiteral(attendeeId),  toSqlLiteral(attendeeId), QMMeeting.MEETING_STATUS.Activated.name(), QMMeeting.MEETING_RESPONSE.Accepted.name(),
                        QMMeeting.MEETING_RESPONSE.Declined.name()))
                .setOrderBy("meetingDate", "startTime","title")
                .execute();
    }

    private static String toSqlLiteral(String value) {
        // String.valueOf turns a null id into the text null, so the comparison is against that
        // quoted word rather than SQL NULL. sqlEscapeString wraps the value in single quotes and
        // doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
