/*
 * Stores and reads an attendee's survey answers in the SurveyResponses table of UserInfoDB.
 * Lookups filter on session, on question or survey, on attendee and on qmActive.
 * saveSurveyResponse uses the three-key lookup to decide, per question, whether to update an
 * existing answer or create a new one. Every query goes through createDatabaseQuery.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SurveyResponseDAOImpl extends SurveyResponseDAO {

    public SurveyResponseDAOImpl(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
        super(dbContext, qmLocaleAccessor, dbManager);
    }

    @Override
    public QMSurveyUserResponse init() {
        return new QMSurveyUserResponse(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyUserResponse init(Cursor cursor) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyUserResponse init(Cursor cursor, int position) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyUserResponse init(String surveyResponseId) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), surveyResponseId);
    }

    @Override
    public QMSurveyUserResponse init(long rowId) {
        return new QMSurveyUserResponse(getDbContext(), getDBManager(), rowId);
    }

    /**
     * No listing is offered; callers always get null.
     */
    @Override
    public Cursor getListingData() {
        return null;
    }

    /**
     * The cursor goes to init(cursor), and saveSurveyResponse checks exists() on the result to
     * choose between update and insert.
     */
    @Override
    public QMSurveyUserResponse init(String surveySessionId, String surveyQuestionId, String attendeeId) {

        Cursor c = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("SurveyResponses")
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("surveyQuestionId", surveyQuestionId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();

        return init(c);
    }

    @Override
    public Cursor getSurveyResponseBySurvey(String surveySessionId, String surveyId, String attendeeId) {

        Cursor cursor = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("SurveyResponses")
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("surveyId", surveyId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();

        return cursor;
    }

    /**
     * Each map entry is one answer: the key is the question id and the value is the answer set.
     * For each entry it reuses the existing active response when exists() reports one. Otherwise
     * it invalidates the lookup result and starts from a blank object. It then overwrites every
     * identifying field and saves. An empty map saves nothing.
     */
    @Override
    public void saveSurveyResponse(String attendeeId, String surveySessionId, String surveyId, HashMap<String, String> response) {
        Set<Map.Entry<String, String>> set = response.entrySet();
        for (Map.Entry<String, String> surveyMap : set) {
            QMSurveyUserResponse qmSurveyUserResponse = init(surveySessionId, surveyMap.getKey(), attendeeId);
            if (!qmSurveyUserResponse.exists()) {
                qmSurveyUserResponse.invalidate();
                qmSurveyUserResponse = init();
            }

            qmSurveyUserResponse.setSurveySessionId(surveySessionId);
            qmSurveyUserResponse.setSurveyQuestionId(surveyMap.getKey());
            qmSurveyUserResponse.setAttendeeId(attendeeId);
            qmSurveyUserResponse.setSurveyId(surveyId);
            // The response id is the session id followed by the question id: S1 and Q7 give S1Q7.
            // The attendee is not part of it.
            qmSurveyUserResponse.setSurveyResponseId(surveySessionId + surveyMap.getKey());
            qmSurveyUserResponse.setSurveyAnswerSet(surveyMap.getValue());
            // A failed save is printed and swallowed, so later entries are still attempted and the
            // caller gets no signal of the failure.
            try {
                qmSurveyUserResponse.save();

            } catch (Exception e) {
                e.printStackTrace();
            }
            qmSurveyUserResponse.invalidate();
        }
    }

    /**
     * The single place where this DAO creates queries, taking the database name; it is protected,
     * so a subclass can override it.
     */
    protected QMDatabaseQuery createDatabaseQuery(String dbName) {
        return createQuery(getDbContext(), dbName);
    }

}
