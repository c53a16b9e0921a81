/*
 * A survey session that also carries a score held only in memory. mScore is never read from or
 * written to the cursor or data mapper, so it stays 0.0 until setScore is called.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;

public class QMScoreSurveySession extends QMSurveySession {

    private double mScore;

    public QMScoreSurveySession(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMScoreSurveySession(QMDBContext context, QMDatabaseManager manager, Cursor cur, int i) {
        super(context, manager, cur, i);
    }

    public void setScore(double score) {
        mScore = score;
    }

    public double getScore() {
        return mScore;
    }
}
