/*
 * Reads survey answers from ConferenceDB through the SurveyAnswersQuestions link table. Plain init
 * overloads wrap QMSurveyAnswer constructors around the shared database context and manager. The
 * two question lookups share a join on surveyAnswerId and differ in columns, filter and ordering.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyAnswerDAOImpl extends SurveyAnswerDAO {

    public SurveyAnswerDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    @Override
    public QMSurveyAnswer init() {
        return new QMSurveyAnswer(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyAnswer init(Cursor cursor) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyAnswer init(Cursor cursor, int position) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyAnswer init(String accessor) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), accessor);
    }

    @Override
    public QMSurveyAnswer init(long id) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Lists only answers with qmActive = 1; the empty order-by string is passed as it stands.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyAnswers")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }

    @Override
    public Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId) {
        // Inner-joins answers to the link table on surveyAnswerId, keeps those linked to the
        // question, and sorts by the link table's sortOrder. The same answer can therefore be
        // ordered differently under different questions.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyAnswers")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "SurveyAnswersQuestions", "surveyAnswerId")
                .setWhereClause("SurveyAnswersQuestions.surveyQuestionId", surveyQuestionId)
                .setOrderByWithOverride("sortOrder", "SurveyAnswersQuestions")
                .execute();
    }

    @Override
    public Cursor getCorrectSurveyAnswersByQuestionId(String surveyQuestionId) {
        // Selects only surveyAnswerId, keeps answers whose isCorrect is 1, and applies no
        // ordering.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("surveyAnswerId")
                .setFrom("SurveyAnswers")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "SurveyAnswersQuestions", "surveyAnswerId")
                .setWhereClause("SurveyAnswersQuestions.surveyQuestionId", surveyQuestionId)
                .setWhereClause("SurveyAnswers", "isCorrect", "1")
                .execute();
    }
}
