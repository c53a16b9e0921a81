/*
 * Stores and loads completed-survey records in the CompletedSurveys table. The plain init
 * overloads wrap QMCompletedSurvey constructors around the shared database context and manager.
 * The listing query reads ConferenceDB, while the lookups by session and attendee, score saving
 * and pending deletion use UserInfoDB. saveUserScore relies on init(session, attendee) to load the
 * record it updates.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class CompletedSurveyDAOImpl extends CompletedSurveyDAO {

    public CompletedSurveyDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    @Override
    public QMCompletedSurvey init() {
        return new QMCompletedSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor, int position) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMCompletedSurvey init(String accessor) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), accessor);
    }

    @Override
    public QMCompletedSurvey init(long id) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        QMDBContext context = getDbContext();
        // Only rows with qmActive = 1 are listed. The empty order-by string is passed as it
        // stands.
        return createQuery(context, "ConferenceDB")
                .setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }

    @Override
    public QMCompletedSurvey init(String surveySessionId, String userId) {
        QMDBContext context = getDbContext();
        // Filters on session id, attendee id and qmActive = 1; the user id is used as given, even
        // when empty.
        Cursor c = createQuery(context, "UserInfoDB")
                .setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("attendeeId", userId)
                .setWhereClause("qmActive", "1")
                .execute();
        // A record is wrapped whether or not a row matched; callers such as saveUserScore test
        // exists() to tell.
        return init(c);
    }

    @Override
    public QMCompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId) {
        QMDBContext context = getDbContext();
        QMDatabaseQuery query = createQuery(context, "UserInfoDB")
                .setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("surveySessionId", surveySessionId);
        // With a non-empty attendee id, the match is on that id; with a null or empty one, rows
        // with no attendee match instead. This query has no qmActive filter.
        if (!TextUtils.isEmpty(attendeeId)) {
            query.setWhereClause("attendeeId", attendeeId);
        } else {
            // An empty string and NULL are both accepted, so anonymous rows stored either way are
            // found.
            query.setWhereOr("attendeeId=''", "attendeeId IS NULL");
        }
        return init(query.execute());
    }


    @Override
    public void saveUserScore(String surveySessionId, String attendeeId, double score) {
        QMCompletedSurvey qmCompletedSurvey = init(surveySessionId, attendeeId);
        // The score is set only on a record that already exists; save() is still called in either
        // case.
        if (qmCompletedSurvey.exists()) {
            qmCompletedSurvey.setScore(score);
        }
        try {
            // Save failures are printed and swallowed, so the caller gets no signal that the score
            // was not stored.
            qmCompletedSurvey.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The record is invalidated after the save attempt, whether or not the save succeeded.
        qmCompletedSurvey.invalidate();
    }

    @Override
    public void deletePendingSurveys() {
        QMDBContext context = getDbContext();
        QMDatabase qmDatabase = getDBManager().getQMDatabase(context, "UserInfoDB");
        try {
            // Removes every row whose state equals the name of the pending enum value; errors are
            // printed and ignored.
            qmDatabase.delete("CompletedSurveys", "state", QMSurveySession.SURVEY_STATE.pending.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
