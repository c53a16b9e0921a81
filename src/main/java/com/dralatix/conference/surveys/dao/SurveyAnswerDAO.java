/*
 * Abstract DAO for survey answers, adding two lookups by question: all answers for a question, and
 * only the ones marked correct.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyAnswerDAO extends QMBaseDAO<QMSurveyAnswer> {

    public SurveyAnswerDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * Returns a cursor over the answers linked to one question.
     */
    public abstract Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId);

    public abstract Cursor getCorrectSurveyAnswersByQuestionId(String surveyQuestionId);
}
