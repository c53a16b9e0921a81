/*
 * Builds and lists answer-to-question link rows from the SurveyAnswersQuestions table in
 * ConferenceDB. Each init overload wraps a QMSurveyAnswerQuestion constructor around the shared
 * database context and manager.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswerQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyAnswerQuestionDAOImpl extends SurveyAnswerQuestionDAO {

    public SurveyAnswerQuestionDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    @Override
    public QMSurveyAnswerQuestion init() {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyAnswerQuestion init(Cursor cursor) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyAnswerQuestion init(Cursor cursor, int position) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyAnswerQuestion init(String accessor) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), accessor);
    }

    @Override
    public QMSurveyAnswerQuestion init(long id) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Only rows with qmActive = 1 are listed; the empty order-by string is passed as it
        // stands.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyAnswersQuestions")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }
}
