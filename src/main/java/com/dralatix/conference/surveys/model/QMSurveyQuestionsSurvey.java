/*
 * Maps a SurveyQuestionsSurveys row in ConferenceDB that pairs a surveyQuestionId with a surveyId
 * and adds a required flag and a sortOrder. The constructors forward to QMObject, and each
 * accessor reads or writes one column by name through getDataMapper(). SurveySessionDAOImpl
 * inner-joins this table on SurveyId, so a session is listed for an event only if its survey has
 * at least one row here.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyQuestionsSurvey extends QMObject {
    public static final String TABLE_NAME = "SurveyQuestionsSurveys";

    public static final String SurveyQuestionsSurveyId = "surveyQuestionsSurveyId";
    public static final String SurveyQuestionId = "surveyQuestionId";
    /**
     * Same column name as QMSurvey.SurveyId and SurveySessions.surveyId, which is what
     * getSurveyEventLinksByEventId joins on.
     */
    public static final String SurveyId = "surveyId";
    public static final String Required = "required";
    public static final String SortOrder = "sortOrder";

    public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager manager, Cursor cur) {
        super(context, manager, cur);
    }

    public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager manager, Cursor cur, int index) {
        super(context, manager, cur, index);
    }

    public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager manager, String id) {
        super(context, manager, id);
    }

    public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }

    public QMSurveyQuestionsSurvey(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(context, manager, dataMapper);
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getSurveyQuestionsSurveyId() {
        return getDataMapper().getString(SurveyQuestionsSurveyId);
    }

    public void setSurveyQuestionsSurveyId(String surveyQuestionsSurveyId) {
        getDataMapper().setValue(SurveyQuestionsSurveyId, surveyQuestionsSurveyId);
    }

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        getDataMapper().setValue(SurveyQuestionId, surveyQuestionId);
    }

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public void setSurveyId(String surveyId) {
        getDataMapper().setValue(SurveyId, surveyId);
    }

    /**
     * Read through getBoolean, unlike the int-based isCorrect in QMSurveyAnswer. How stored values
     * map to true or false is up to the data mapper.
     */
    public boolean getRequired() {
        return getDataMapper().getBoolean(Required);
    }

    public void setRequired(boolean required) {
        getDataMapper().setValue(Required, required);
    }

    public int getSortOrder() {
        // Ordering within the survey's question list; queries shown here sort by
        // SurveySessions.sortOrder, not by this column.
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

}
