/*
 * Builds QMSurveyQuestion objects from the conference database and answers two cursor queries: all
 * active questions, and the questions linked to one survey through SurveyQuestionsSurveys.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionDAOImpl extends SurveyQuestionDAO {

    public SurveyQuestionDAOImpl(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
        super(dbContext, qmLocaleAccessor, dbManager);
    }

    @Override
    public QMSurveyQuestion init() {
        return new QMSurveyQuestion(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor, int position) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyQuestion init(String surveyQuestionId) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), surveyQuestionId);
    }

    @Override
    public QMSurveyQuestion init(long rowId) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), rowId);
    }

    /**
     * Only the qmActive filter applies, and the returned cursor is left for the caller to close.
     */
    @Override
    public Cursor getListingData() {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestions")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();

        return cursor;
    }

    /**
     * Order comes from the link table's sortOrder, so the same question can sit at a different
     * position in each survey. addDistinct collapses rows that match in every selected column. No
     * qmActive filter is applied, and the cursor stays open for the caller.
     */
    @Override
    public Cursor getSurveyQuestionsBySurveyId(String surveyId) {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "SurveyQuestionsSurveys", "surveyQuestionId")
                .setWhereClause("SurveyQuestionsSurveys.surveyId", surveyId)
                .setOrderByWithOverride("sortOrder", "SurveyQuestionsSurveys")
                .addDistinct()
                .execute();

        return cursor;
    }

}
