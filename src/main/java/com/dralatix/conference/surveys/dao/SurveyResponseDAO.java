/*
 * Declares the contract for an attendee's stored survey answers. It adds to the base DAO methods
 * for QMSurveyUserResponse a lookup of one answer by session, question and attendee, a cursor over
 * all answers for one survey session, and a bulk save from a map of answers.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.HashMap;

public abstract class SurveyResponseDAO extends QMBaseDAO<QMSurveyUserResponse> {
    public SurveyResponseDAO(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
        super(dbContext, qmLocaleAccessor, dbManager);
    }

    public abstract QMSurveyUserResponse init(String surveySessionId, String surveyQuestionId, String attendeeId);

    public abstract Cursor getSurveyResponseBySurvey(String surveySessionId, String surveyId, String attendeeId);

    public abstract void saveSurveyResponse(String attendeeId, String surveySessionId, String surveyId, HashMap<String, String> response);

}
