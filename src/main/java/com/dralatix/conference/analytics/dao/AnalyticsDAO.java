/*
 * Declares the data-access contract for QMAnalytics records on top of QMBaseDAO. It covers
 * building a record empty or from JSON, finding the session ids stored in the Analytics table and
 * their earliest timestamps, reading one session's rows, and deleting rows once they have been
 * sent.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;

import com.dralatix.conference.analytics.v1.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class AnalyticsDAO extends QMBaseDAO<QMAnalytics> {
    public AnalyticsDAO(QMContext dbContext, QMLocaleAccessor locale, QMDatabaseManager dbManager) {
        super(dbContext, locale, dbManager);
    }

    public abstract QMAnalytics init();
    public abstract QMAnalytics init(JSONObject data) throws UnknownTableColumnException;

    public abstract  String getEarliestSessionId();

    public abstract Cursor getAllSessionIds();

    public abstract String getEarliestTimeStampForSessionId(String sessionId);

    public abstract boolean hasStartSessionAnalyticsForSessionId(String sessionId);

    /**
     * Returns an open cursor over every row of the session, which the caller reads and must close.
     */
    public abstract Cursor getAnalyticsForSessionId(String sessionId);

    /**
     * Deletes only rows that belong to sessionId and whose _id is listed; the implementation does
     * nothing when rowIds is null or empty.
     */
    public abstract void clearAnalytics(String sessionId, String... rowIds);




}
