/*
 * Maps a row of the CompletedSurveys table: a completed-survey id, the survey session and attendee
 * it belongs to, a text state and a numeric score. The constructors only forward their arguments
 * to QMObject, so how a cursor row, an id or a data mapper becomes the object's data is decided
 * there. Each getter and setter reads or writes one column by handing its name constant to
 * getDataMapper(). The same constants can be used by queries that name these columns.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMCompletedSurvey extends QMObject {
    /**
     * The column constants below are the keys passed to the data mapper, so changing a string
     * changes which column is read and written.
     */
    public static final String TABLE_NAME = "CompletedSurveys";

    public static final String CompletedSurveyId = "completedSurveyId";
    public static final String SurveySessionId = "surveySessionId";
    public static final String AttendeeId = "attendeeId";
    public static final String State = "state";
    public static final String Score = "score";

    public QMCompletedSurvey(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMCompletedSurvey(QMDBContext context, QMDatabaseManager manager, Cursor cur) {
        super(context, manager, cur);
    }

    public QMCompletedSurvey(QMDBContext context, QMDatabaseManager manager, Cursor cur, int index) {
        super(context, manager, cur, index);
    }

    public QMCompletedSurvey(QMDBContext context, QMDatabaseManager manager, String id) {
        super(context, manager, id);
    }

    public QMCompletedSurvey(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }

    public QMCompletedSurvey(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(context, manager, dataMapper);
    }

    @Override
    public String getDbName() {
        // Unlike the other survey models here, which use ConferenceDB, this one is stored in
        // UserInfoDB.
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getCompletedSurveyId() {
        return getDataMapper().getString(CompletedSurveyId);
    }

    public void setCompletedSurveyId(String completedSurveyId) {
        getDataMapper().setValue(CompletedSurveyId, completedSurveyId);
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String surveySessionId) {
        getDataMapper().setValue(SurveySessionId, surveySessionId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getState() {
        return getDataMapper().getString(State);
    }

    public void setState(String state) {
        getDataMapper().setValue(State, state);
    }

    /**
     * Read as a double, so fractional scores set through setScore come back unchanged.
     */
    public double getScore() {
        return getDataMapper().getDouble(Score);
    }

    public void setScore(double score) {
        getDataMapper().setValue(Score, score);
    }

}
