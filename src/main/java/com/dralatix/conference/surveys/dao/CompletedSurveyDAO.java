/*
 * Abstract contract for completed-survey records, each keyed by a survey session and an attendee.
 * It covers looking a record up, storing a score on it and removing records still in the pending
 * state.
 */
package com.dralatix.conference.surveys.dao;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class CompletedSurveyDAO extends QMBaseDAO<QMCompletedSurvey> {

    public CompletedSurveyDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    public abstract QMCompletedSurvey init(String surveySessionId, String attendeeId);

    public abstract QMCompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId);

    /**
     * Writes a score onto the completed record for this session and attendee.
     */
    public abstract void saveUserScore(String surveySessionId, String attendeeId, double score);

   public abstract void deletePendingSurveys();

}
