/*
 * Declares the contract for the table linking surveys to questions. Beyond the base DAO methods,
 * callers can ask whether a question is required within a given survey and how many questions a
 * survey has.
 */
package com.dralatix.conference.surveys.dao;

import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SurveyQuestionsSurveyDAO extends QMBaseDAO<QMSurveyQuestionsSurvey> {

    public SurveyQuestionsSurveyDAO(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(dbContext, qmLocaleAccessor, qmDatabaseManager);
    }

    public abstract boolean isRequired(String surveyQuestionId, String surveyId);

    public abstract int getNumberOfQuestionsBySurveyId(String surveyId);
}
