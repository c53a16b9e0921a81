/*
 * Maps rows of SurveyQuestionsSurveys, the survey-to-question link table in the conference
 * database, to QMSurveyQuestionsSurvey objects. Besides listing active rows, it answers two
 * per-survey questions: the required flag of one question in one survey, and the number of link
 * rows for a survey.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionsSurveyDAOImpl extends SurveyQuestionsSurveyDAO {

    public SurveyQuestionsSurveyDAOImpl(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
        super(dbContext, qmLocaleAccessor, dbManager);
    }

    @Override
    public QMSurveyQuestionsSurvey init() {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor, int position) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyQuestionsSurvey init(String surveyQuestionsSurveyId) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), surveyQuestionsSurveyId);
    }

    @Override
    public QMSurveyQuestionsSurvey init(long rowId) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), rowId);
    }

    @Override
    public Cursor getListingData() {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestionsSurveys")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();

        return cursor;
    }

    /**
     * Defaults to required. If init returns null or no matching link row exists, the answer is
     * true, so only an existing row's flag can make it false. The model is invalidated after
     * reading, whether or not the row existed.
     */
    @Override
    public boolean isRequired(String surveyQuestionId, String surveyId) {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestionsSurveys")
                .setWhereClause("surveyQuestionId", surveyQuestionId)
                .setWhereClause("surveyId", surveyId)
                .execute();
        QMSurveyQuestionsSurvey qmSurveyQuestionsSurvey = init(cursor);
        boolean required = true;
        if (qmSurveyQuestionsSurvey != null) {
            if (qmSurveyQuestionsSurvey.exists()) {
                required = qmSurveyQuestionsSurvey.getRequired();
            }
            qmSurveyQuestionsSurvey.invalidate();
        }

        return required;
    }

    /**
     * Counts link rows by surveyId with no qmActive filter, so every row for that survey is
     * included. A survey with no links gives 0. The cursor is closed as soon as the count is read.
     */
    @Override
    public int getNumberOfQuestionsBySurveyId(String surveyId) {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestionsSurveys")
                .setWhereClause("surveyId", surveyId)
                .execute();
        int numberOfQuestions = cursor.getCount();
        cursor.close();
        return numberOfQuestions;
    }

}
