/*
 * A survey-session DAO that yields QMScoreSurveySession objects and can turn a whole cursor into a
 * list, each entry carrying its row's score.
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMScoreSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class ScoreSurveySessionDAOImpl extends SurveySessionDAOImpl {

    public ScoreSurveySessionDAOImpl(Context mContext, QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager, QMQuickEvent qmQuickEvent) {
        super(mContext, dbContext, localeAccessor, dbManager, qmQuickEvent);
    }

    @Override
    public QMScoreSurveySession init(Cursor cursor, int position) {
        return new QMScoreSurveySession(getDbContext(), getDBManager(), cursor, position);
    }


    public ArrayList<QMScoreSurveySession> convertCursorToList(Cursor c) {
        ArrayList<QMScoreSurveySession> result = new ArrayList<>();
        // An empty cursor skips the loop and returns an empty list.
        if (c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                // Builds the session from position i, and moveToNext keeps the cursor on the same
                // row for the score read.
                QMScoreSurveySession scoreSession = init(c, i);
                int scoreIdx = c.getColumnIndex("score");
                // A missing score column or a NULL value stores -1; for example, a row whose score
                // is NULL yields -1.
                if (scoreIdx > -1 && !c.isNull(scoreIdx)) {
                    scoreSession.setScore(c.getDouble(scoreIdx));
                } else {
                    scoreSession.setScore(-1);
                }
                result.add(scoreSession);
                c.moveToNext();
            }
        }
        return result;
    }


}
