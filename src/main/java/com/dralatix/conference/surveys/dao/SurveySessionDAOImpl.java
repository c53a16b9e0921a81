/*
 * Builds QMSurveySession objects that share this DAO's database context and manager, and runs the
 * ConferenceDB queries that list survey sessions open at the current moment. getListingData and
 * getSurveyEventLinksByEventId each format the current time as a quoted string and compare it with
 * every session's startTime and endTime, so only sessions whose window contains now are returned.
 * convertToList then walks such a cursor and builds one session per row through init(Cursor, int).
 * Both queries start from createLimitedVisibilityQuery with the signed-in user's attendee id.
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;
import java.util.TimeZone;

public class SurveySessionDAOImpl extends SurveySessionDAO {
    public SurveySessionDAOImpl(Context androidContext, QMContext qmContext, QMLocaleAccessor localeAccessor,
                                QMDatabaseManager databaseManager, QMQuickEvent quickEvent) {
        super(androidContext, qmContext, localeAccessor, databaseManager, quickEvent);
    }

    @Override
    public QMSurveySession init() {
        return new QMSurveySession(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveySession init(Cursor cur) {
        return new QMSurveySession(getDbContext(), getDBManager(), cur);
    }

    @Override
    public QMSurveySession init(Cursor cur, int index) {
        return new QMSurveySession(getDbContext(), getDBManager(), cur, index);
    }

    @Override
    public QMSurveySession init(String id) {
        return new QMSurveySession(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSurveySession init(long id) {
        return new QMSurveySession(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Integer division turns milliseconds into whole seconds and drops the remainder, e.g.
        // 5,250 ms becomes 5 s.
        long utcTime = System.currentTimeMillis() / 1000;
        // No time zone is passed to this overload, unlike getSurveyEventLinksByEventId, which
        // passes TimeZone.getDefault(); which zone applies here is up to DateTimeExtensions.
        String utcStringTime = DateTimeExtensions.formatTime(context, utcTime, "yyyy-MM-dd HH:mm:ss");
        // Single quotes make the time a SQL string literal. The fixed-width "yyyy-MM-dd HH:mm:ss"
        // layout sorts as text in time order, so the >= and <= tests below act as time checks as
        // long as stored times use the same layout.
        String now = "'" + utcStringTime + "'";

        // Left outer joins bring in the survey and event for each session. Rows sort by event
        // date, event start and end time, session sortOrder and event title, with the session's
        // eventId as the last tie-breaker; each column is taken from the table named beside it.
        return createLimitedVisibilityQuery(getDbContext(), "ConferenceDB",
                qmQuickEvent.getQMUserManager().getUserAttendeeId())
                .setSelect("*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, QMSurvey.TABLE_NAME, QMSurvey.SurveyId)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
                .setWhereClause("SurveySessions.qmActive", "1")
                .setWhereClause("Events.qmActive", "1")
                .setWhereClause(QMSurvey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause("SurveySessions.publish", "1")

                .setWhere(now + " >= SurveySessions.startTime")
                .setWhere(now + " <= SurveySessions.endTime")

                .setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride("title", "Events")
                .setOrderByWithOverride("eventId", "SurveySessions")
                .execute();
    }

    @Override
    public ArrayList<QMSurveySession> convertToList(Cursor c) {
        // Returns an empty list, not null, when the cursor has no rows. The cursor is left after
        // its last row, and closing it stays with the caller.
        ArrayList<QMSurveySession> arrayList = new ArrayList<QMSurveySession>();
        if (c.getCount() > 0) {
            // A fresh cursor sits before the first row, so it must be moved before the first
            // init(c, i) reads from it.
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                arrayList.add(init(c, i));
                c.moveToNext();
            }
        }
        return arrayList;
    }

    @Override
    public QMSurveySession init(String s, String columnName) {
        // columnName is ignored, so the lookup is always the same as init(s).
        return init(s);
    }

    @Override
    public Cursor getSurveyEventLinksByEventId(String eventId) {
        long utcTime = System.currentTimeMillis() / 1000;
        // TimeZone.getDefault() formats the current time in the device's zone before it is
        // compared with the stored start and end times.
        String utcStringTime = DateTimeExtensions.formatTime(context, utcTime, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
        String now = "'" + utcStringTime + "'";

        // Inner joins keep only sessions that have a matching event, a survey and at least one row
        // in the survey-questions link table, all matched through SurveySessions.eventId or
        // surveyId. Results sort by session sortOrder and then by the upper-cased survey title, so
        // letter case does not change the title order.
        return createLimitedVisibilityQuery(getDbContext(), "ConferenceDB",
                qmQuickEvent.getQMUserManager().getUserAttendeeId())
                .addDistinct()
                .setSelect("*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId",
                        "SurveySessions", "eventId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMSurveyQuestionsSurvey.TABLE_NAME, QMSurveyQuestionsSurvey.SurveyId,
                        "SurveySessions", "surveyId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMSurvey.TABLE_NAME, QMSurvey.SurveyId,
                        "SurveySessions", "surveyId")

                .setWhereClause("SurveySessions", "eventId", eventId)

                .setWhere(now + " >= SurveySessions.startTime")
                .setWhere(now + " <= SurveySessions.endTime")

                .setWhereClause("publish", "1")

                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.upperFunction(QMSurvey.Title), QMSurvey.TABLE_NAME)
                .execute();
    }
}
