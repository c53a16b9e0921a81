/*
 * Maps a SurveyAnswersQuestions row in ConferenceDB that pairs a surveyAnswerId with a
 * surveyQuestionId and gives the pair a sortOrder. These are the same column names that
 * QMSurveyAnswer and QMSurveyQuestion use for their own ids, which is how a row links one answer
 * to one question. The constructors forward to QMObject, and every accessor reads or writes one
 * column by passing its name constant to getDataMapper().
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyAnswerQuestion extends QMObject {
    public static final String TABLE_NAME = "SurveyAnswersQuestions";

    public static final String SurveyAnswerQuestionId = "surveyAnswerQuestionId";
    public static final String SurveyAnswerId = "surveyAnswerId";
    public static final String SurveyQuestionId = "surveyQuestionId";
    /**
     * An integer column; ordering answers by it is left to whatever query or code reads it.
     */
    public static final String SortOrder = "sortOrder";

    public QMSurveyAnswerQuestion(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMSurveyAnswerQuestion(QMDBContext context, QMDatabaseManager manager, Cursor cur) {
        super(context, manager, cur);
    }

    public QMSurveyAnswerQuestion(QMDBContext context, QMDatabaseManager manager, Cursor cur, int index) {
        super(context, manager, cur, index);
    }

    public QMSurveyAnswerQuestion(QMDBContext context, QMDatabaseManager manager, String id) {
        super(context, manager, id);
    }

    public QMSurveyAnswerQuestion(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }

    public QMSurveyAnswerQuestion(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(context, manager, dataMapper);
    }

    @Override
    public String getDbName() {
        // Kept in ConferenceDB with the answers and questions it links, not in UserInfoDB like
        // QMCompletedSurvey.
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * The row's own id, separate from the answer and question ids it links.
     */
    public String getSurveyAnswerQuestionId() {
        return getDataMapper().getString(SurveyAnswerQuestionId);
    }

    public void setSurveyAnswerQuestionId(String surveyAnswerQuestionId) {
        getDataMapper().setValue(SurveyAnswerQuestionId, surveyAnswerQuestionId);
    }

    public String getSurveyAnswerId() {
        return getDataMapper().getString(SurveyAnswerId);
    }

    public void setSurveyAnswerId(String surveyAnswerId) {
        getDataMapper().setValue(SurveyAnswerId, surveyAnswerId);
    }

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        getDataMapper().setValue(SurveyQuestionId, surveyQuestionId);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

}
