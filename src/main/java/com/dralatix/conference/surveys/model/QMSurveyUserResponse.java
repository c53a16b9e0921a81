/*
 * Maps one row of the SurveyResponses table in UserInfoDB, a record keyed by response, session,
 * survey, question and attendee ids plus an answer-set string. Each accessor reads or writes a
 * single string column through the inherited data mapper, keyed by the constants declared here.
 * The constructors only forward to QMObject, which builds the object from nothing, a cursor, a
 * cursor row, a uri, a numeric id or an existing data mapper.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMSurveyUserResponse extends QMObject {

    /**
     * Stored in UserInfoDB, unlike QMSurveySession, whose getDbName returns ConferenceDB.
     */
    public static final String TABLE_NAME = "SurveyResponses";

    /**
     * Every column is annotated as a String test column, including the answer set.
     */
    @QMTestColumn(type=String.class)
    public static final String SurveyResponseId = "surveyResponseId";

    @QMTestColumn(type=String.class)
    public static final String SurveySessionId = "surveySessionId";

    @QMTestColumn(type=String.class)
    public static final String SurveyId = "surveyId";

    @QMTestColumn(type=String.class)
    public static final String SurveyQuestionId = "surveyQuestionId";

    @QMTestColumn(type=String.class)
    public static final String SurveyAnswerSet = "surveyAnswerSet";

    @QMTestColumn(type=String.class)
    public static final String AttendeeId = "attendeeId";

    public QMSurveyUserResponse(QMDBContext dbctx, QMDatabaseManager dbman) {
        super(dbctx, dbman);
    }

    public QMSurveyUserResponse(QMDBContext dbctx, QMDatabaseManager dbman, Cursor cursor) {
        super(dbctx, dbman, cursor);
    }

    public QMSurveyUserResponse(QMDBContext dbctx, QMDatabaseManager dbman, Cursor cursor,
                                int row) {
        super(dbctx, dbman, cursor, row);
    }

    public QMSurveyUserResponse(QMDBContext dbctx, QMDatabaseManager dbman, String uri) {
        super(dbctx, dbman, uri);
    }

    public QMSurveyUserResponse(QMDBContext dbctx, QMDatabaseManager dbman, long id) {
        super(dbctx, dbman, id);
    }

    public QMSurveyUserResponse(QMDBContext dbctx, QMDatabaseManager dbman, QMDatabaseDataMapper dataMapper) {
        super(dbctx, dbman, dataMapper);
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getSurveyResponseId() {
        return getDataMapper().getString(SurveyResponseId);
    }

    public void setSurveyResponseId(String value) {
        getDataMapper().setValue(SurveyResponseId, value);
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String value) {
        getDataMapper().setValue(SurveySessionId, value);
    }

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public void setSurveyId(String value) {
        getDataMapper().setValue(SurveyId, value);
    }

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String value) {
        getDataMapper().setValue(SurveyQuestionId, value);
    }

    /**
     * The answer set is stored and returned as one string; this class never parses or checks its
     * content.
     */
    public String getSurveyAnswerSet() {
        return getDataMapper().getString(SurveyAnswerSet);
    }

    public void setSurveyAnswerSet(String value) {
        getDataMapper().setValue(SurveyAnswerSet, value);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

}
