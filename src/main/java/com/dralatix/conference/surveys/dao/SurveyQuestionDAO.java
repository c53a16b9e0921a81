/*
 * Declares the data-access contract for survey questions: the base DAO behaviour for
 * QMSurveyQuestion plus a lookup, returned as a raw cursor, of the questions attached to one
 * survey.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyQuestionDAO extends QMBaseDAO<QMSurveyQuestion> {
    public SurveyQuestionDAO(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(dbContext, qmLocaleAccessor, qmDatabaseManager);
    }

    public abstract Cursor getSurveyQuestionsBySurveyId(String surveyId);

}
