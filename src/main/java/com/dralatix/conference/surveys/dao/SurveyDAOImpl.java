/*
 * Reads survey and quiz listings from the conference database and turns survey rows into QMSurvey
 * objects. Each listing method formats the current time once, runs two queries over SurveySessions
 * joined to Surveys and Events, and concatenates them with a MergeCursor. The first query is built
 * by createQuery and has an extra condition on SurveySessions.eventId. The second is built by
 * createLimitedVisibilityQuery with an attendee id. Both keep only active, published sessions
 * whose start-to-end window contains the current time. The quiz variants also join
 * CompletedSurveys for one attendee, and split quiz sessions by whether GameQuizLinks references
 * them. convertToList walks such a cursor through init(cursor, position).
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class SurveyDAOImpl extends SurveyDAO {

    /**
     * Android context, used here only to format the current time for the date-window filters.
     */
    private Context context;

    /**
     * The quickevent argument is handed to the superclass; getListingData later reads qmQuickEvent
     * to get the user manager's attendee id.
     */
    public SurveyDAOImpl(Context context, QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager, QMQuickEvent quickevent) {
        super(dbContext, qmLocaleAccessor, dbManager, quickevent);
        this.context = context;
    }

    /**
     * All init overloads build a QMSurvey bound to this DAO's database context and manager. They
     * differ only in where the row comes from: nowhere (a blank survey), a cursor, a cursor at a
     * position, a string id or a numeric row id.
     */
    @Override
    public QMSurvey init() {
        return new QMSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMSurvey init(Cursor cursor) {
        return new QMSurvey(getDbContext(), getDBManager(), cursor);
    }

    /**
     * convertToList calls this overload with its loop index, so each QMSurvey reads its own row.
     */
    @Override
    public QMSurvey init(Cursor cursor, int position) {
        return new QMSurvey(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurvey init(String columnId) {
        return new QMSurvey(getDbContext(), getDBManager(), columnId);
    }

    @Override
    public QMSurvey init(long rowId) {
        return new QMSurvey(getDbContext(), getDBManager(), rowId);
    }

    /**
     * Returns open surveys of type Survey. The two sub-queries repeat the same filters and
     * ordering, so a change to one normally needs the same change in the other. MergeCursor places
     * every row of the first query before any row of the second, so the result is sorted within
     * each part, not as a whole.
     */
    @Override
    public Cursor getListingData() {
    	// currentTimeMillis is divided by 1000, so formatTime receives whole seconds.
    	long now = System.currentTimeMillis()/1000;
    	// The string comparisons below order correctly only when startTime and endTime use this
    	// same zero-padded year-month-day hour:minute:second layout.
    	String nowFormatted = DateTimeExtensions.formatTime(context, now, "yyyy-MM-dd HH:mm:ss");
        
        // Both time bounds are inclusive, so a session whose endTime equals the current second
        // still matches. Surveys is left-outer-joined, but the Surveys.qmActive and type
        // conditions still drop sessions with no matching survey, because NULL never equals '1'.
        // The orderings run from event date down to SurveySessions.eventId as the final tiebreak.
        return new MergeCursor(new Cursor[] {
            createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
    			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
    			.setWhereClause("SurveySessions.eventId", "")
    			.setWhereClause("SurveySessions.qmActive", "1")
    			.setWhereClause("Surveys.qmActive", "1")
    			.setWhereClause("SurveySessions.publish", "1")
    			.setWhere("'"+nowFormatted+"' >= SurveySessions.startTime")
    			.setWhere("'"+nowFormatted+"' <= SurveySessions.endTime")
    			.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Survey.name())
                .setOrderByWithOverride("eventDate", "Events")
    			.setOrderByWithOverride("startTime", "Events")
            	.setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions")
				.execute(),
            createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", qmQuickEvent.getQMUserManager().getUserAttendeeId())
                .setSelect("*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
    			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
    			.setWhereClause("SurveySessions.qmActive", "1")
    			.setWhereClause("Surveys.qmActive", "1")
    			.setWhereClause("SurveySessions.publish", "1")
    			.setWhere("'"+nowFormatted+"' >= SurveySessions.startTime")
    			.setWhere("'"+nowFormatted+"' <= SurveySessions.endTime")
    			.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Survey.name())
                .setOrderByWithOverride("eventDate", "Events")
    			.setOrderByWithOverride("startTime", "Events")
            	.setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions")
				.execute()
        });
    }   
    
	/**
	 * Returns open quizzes that are not linked to a game. Surveys is inner-joined, so sessions
	 * without a survey are dropped. CompletedSurveys is outer-joined, so a quiz the attendee has
	 * not completed still appears, with NULL in those columns.
	 */
	@Override
	public Cursor getQuizListingData(String attendeeId) {
		long now = System.currentTimeMillis()/1000;
    	String nowFormatted = DateTimeExtensions.formatTime(context, now, "yyyy-MM-dd HH:mm:ss");
    	
    	String surveyJoin = String.format("inner join %s on %s = %s", "Surveys", "Surveys.surveyId", "SurveySessions.surveyId");
    	// In the CompletedSurveys join below, an id of ab'c becomes 'ab''c' inside the condition.
    	// String.format writes a null attendeeId as the text null.
    	String eventJoin = String.format("left outer join %s on %s = %s", "Events", "Events.eventId", "SurveySessions.eventId");
		// attendeeId is embedded in a SQL literal, so single quotes are escaped
		String completedQuizzesJoin = String.format("left outer join %s on %s = %s AND (%s IS NULL OR %s='%s')", 
				"CompletedSurveys", "CompletedSurveys.surveySessionId", "SurveySessions.surveySessionId",
				"CompletedSurveys.attendeeId", "CompletedSurveys.attendeeId",
				attendeeId == null ? null : attendeeId.replace("'", "''"));
		
		ArrayList<Cursor> cursors = new ArrayList<Cursor>();
		
		// Called only for its effect on the database manager before either query runs; the
		// returned value is discarded.
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
		
		// The NOT IN subquery excludes sessions listed in GameQuizLinks, which are the sessions
		// getGameQuizListingData keeps through its inner join.
		cursors.add(createQuery(getDbContext(), "ConferenceDB")
					.setSelect("*", "score")
					.setFrom("SurveySessions")
					.setJoin(surveyJoin + " " + eventJoin + " " + completedQuizzesJoin)
					.setWhereClause("SurveySessions.eventId", "")
	    			.setWhereClause("SurveySessions.qmActive", "1")
	    			.setWhereClause("Surveys.qmActive", "1")
	    			.setWhereClause("SurveySessions.publish", "1")
	    			.setWhere("'"+nowFormatted+"' >= SurveySessions.startTime")
	    			.setWhere("'"+nowFormatted+"' <= SurveySessions.endTime")
					.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
					.setWhere("SurveySessions.surveySessionId NOT IN (SELECT surveySessionId FROM GameQuizLinks)")
					.setOrderByWithOverride("eventDate", "Events")
	                .setOrderByWithOverride("startTime", "Events")
	                .setOrderByWithOverride("endTime", "Events")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
	                .setOrderByWithOverride("sortOrder", "SurveySessions")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
	                .setOrderByWithOverride("eventId", "SurveySessions")
					.execute());
		
		// Uses the caller's attendeeId, whereas getListingData takes the id from the user manager.
		cursors.add(createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", attendeeId)
					.setSelect("*", "score")
					.setFrom("SurveySessions")
					.setJoin(surveyJoin + " " + eventJoin + " " + completedQuizzesJoin)
	    			.setWhereClause("SurveySessions.qmActive", "1")
	    			.setWhereClause("Surveys.qmActive", "1")
	    			.setWhereClause("SurveySessions.publish", "1")
	    			.setWhere("'"+nowFormatted+"' >= SurveySessions.startTime")
	    			.setWhere("'"+nowFormatted+"' <= SurveySessions.endTime")
					.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
					.setWhere("SurveySessions.surveySessionId NOT IN (SELECT surveySessionId FROM GameQuizLinks)")
					.setOrderByWithOverride("eventDate", "Events")
	                .setOrderByWithOverride("startTime", "Events")
	                .setOrderByWithOverride("endTime", "Events")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
	                .setOrderByWithOverride("sortOrder", "SurveySessions")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
	                .setOrderByWithOverride("eventId", "SurveySessions")
					.execute());
		
		return new MergeCursor(cursors.toArray(new Cursor[] {}));
	}
	
	/**
	 * Returns open quizzes that have a GameQuizLinks row, with the same completion join as
	 * getQuizListingData. Because the link table is inner-joined, a session linked more than once
	 * yields one row per link.
	 */
	@Override
	public Cursor getGameQuizListingData(String attendeeId) {
		long now = System.currentTimeMillis()/1000;
    	String nowFormatted = DateTimeExtensions.formatTime(context, now, "yyyy-MM-dd HH:mm:ss");
    	
    	String surveyJoin = String.format("inner join %s on %s = %s", "Surveys", "Surveys.surveyId", "SurveySessions.surveyId");
    	String eventJoin = String.format("left outer join %s on %s = %s", "Events", "Events.eventId", "SurveySessions.eventId");
    	String gameQuizLinksJoin = String.format("inner join %s on %s = %s", 
				"GameQuizLinks", "GameQuizLinks.surveySessionId", "SurveySessions.surveySessionId");
		// attendeeId is embedded in a SQL literal, so single quotes are escaped
		String completedQuizzesJoin = String.format("left outer join %s on %s = %s AND (%s IS NULL OR %s='%s')", 
				"CompletedSurveys", "CompletedSurveys.surveySessionId", "SurveySessions.surveySessionId",
				"CompletedSurveys.attendeeId", "CompletedSurveys.attendeeId",
				attendeeId == null ? null : attendeeId.replace("'", "''"));
		
		ArrayList<Cursor> cursors = new ArrayList<Cursor>();
		
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
		
		cursors.add(createQuery(getDbContext(), "ConferenceDB")
					.setSelect("*", "score")
					.setFrom("SurveySessions")
					.setJoin(surveyJoin + " " + eventJoin + " " + completedQuizzesJoin + " " + gameQuizLinksJoin)
					.setWhereClause("SurveySessions.eventId", "")
	    			.setWhereClause("SurveySessions.qmActive", "1")
	    			.setWhereClause("Surveys.qmActive", "1")
	    			.setWhereClause("SurveySessions.publish", "1")
	    			.setWhere("'"+nowFormatted+"' >= SurveySessions.startTime")
	    			.setWhere("'"+nowFormatted+"' <= SurveySessions.endTime")
					.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
					.setOrderByWithOverride("eventDate", "Events")
	                .setOrderByWithOverride("startTime", "Events")
	                .setOrderByWithOverride("endTime", "Events")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
	                .setOrderByWithOverride("sortOrder", "SurveySessions")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
	                .setOrderByWithOverride("eventId", "SurveySessions")
					.execute());
		
		cursors.add(createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", attendeeId)
					.setSelect("*", "score")
					.setFrom("SurveySessions")
					.setJoin(surveyJoin + " " + eventJoin + " " + completedQuizzesJoin + " " + gameQuizLinksJoin)
	    			.setWhereClause("SurveySessions.qmActive", "1")
	    			.setWhereClause("Surveys.qmActive", "1")
	    			.setWhereClause("SurveySessions.publish", "1")
	    			.setWhere("'"+nowFormatted+"' >= SurveySessions.startTime")
	    			.setWhere("'"+nowFormatted+"' <= SurveySessions.endTime")
					.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
					.setOrderByWithOverride("eventDate", "Events")
	                .setOrderByWithOverride("startTime", "Events")
	                .setOrderByWithOverride("endTime", "Events")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
	                .setOrderByWithOverride("sortOrder", "SurveySessions")
	                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
	                .setOrderByWithOverride("eventId", "SurveySessions")
					.execute());
		
		return new MergeCursor(cursors.toArray(new Cursor[] {}));
	}

    /**
     * Builds one QMSurvey per row, in cursor order. An empty cursor gives an empty list. The
     * cursor is left open and positioned after its last row, so closing it stays with the caller.
     */
    @Override
    public ArrayList<QMSurvey> convertToList(Cursor c) {
        ArrayList<QMSurvey> qmSurveys = new ArrayList<QMSurvey>();
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Loops on the count rather than on moveToNext's result. For a 3-row cursor the calls
            // are init(c,0), init(c,1) and init(c,2).
            for(int i = 0; i < c.getCount(); i++) {
                QMSurvey qmSurvey = init(c, i);
                qmSurveys.add(qmSurvey);
                c.moveToNext();
            }
        }
        return qmSurveys;
    }
}
