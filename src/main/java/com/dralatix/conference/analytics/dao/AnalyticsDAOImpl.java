/*
 * Implements the analytics DAO with queries against the Analytics table of the UserInfoDB
 * database, where each row carries a sessionID, a timestamp, a methodName and an _id. Lookups that
 * return a single value read the first row and close their cursor themselves. Lookups that return
 * a Cursor leave it open for the caller. The init overloads only forward the DAO's context and
 * database manager to the matching QMAnalytics constructor.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class AnalyticsDAOImpl extends AnalyticsDAO {

    public AnalyticsDAOImpl(QMContext dbContext, QMLocaleAccessor locale, QMDatabaseManager dbManager) {
        super(dbContext, locale, dbManager);
    }


    @Override
    public QMAnalytics init() {
        return new QMAnalytics(getDbContext(), getDBManager());
    }

    @Override
    public QMAnalytics init(Cursor cursor) {
        return new QMAnalytics(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAnalytics init(Cursor cursor, int position) {
        return new QMAnalytics(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMAnalytics init(String rowId) {
        return new QMAnalytics(getDbContext(), getDBManager(), rowId);
    }

    @Override
    public QMAnalytics init(long rowId) {
        return new QMAnalytics(getDbContext(), getDBManager(), rowId);
    }

    /**
     * Starts from an empty record and fills its columns from the JSON keys; a key with no matching
     * column raises UnknownTableColumnException.
     */
    @Override
    public QMAnalytics init(JSONObject data) throws UnknownTableColumnException {
        QMAnalytics object = init();
        object.setWithJSONObject(data);
        return object;
    }

    @Override
    public Cursor getListingData() {
        // Returns every row whose sessionID matches the single sessionID picked by the inner
        // query, which orders by timestamp and keeps one result.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB").execute("SELECT * FROM Analytics WHERE sessionID IN (SELECT DISTINCT sessionID FROM Analytics ORDER BY timestamp ASC LIMIT 1)");
        return cursor;
    }

    @Override
    public String getEarliestSessionId(){
        // DISTINCT sessionID ordered by timestamp with LIMIT 1 yields one id from the table, or no
        // row when the table is empty.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("sessionID")
                .addDistinct()
                .setFrom("Analytics")
                .setOrderBy("timestamp ASC")
                .setLimit("1")
                .execute();
        String earliestSessionId = null;
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            earliestSessionId = cursor.getString(0);
            // An empty stored id is treated the same as no session, so callers only need to test
            // for null.
            if(TextUtils.isEmpty(earliestSessionId)){
                earliestSessionId = null;
            }
        }
        // The cursor is closed here because only the extracted string leaves the method.
        cursor.close();
        return earliestSessionId;
    }

    @Override
    public Cursor getAllSessionIds(){
        // Same query as getEarliestSessionId without the limit; the returned cursor stays open and
        // the caller must close it.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("sessionID")
                .addDistinct()
                .setFrom("Analytics")
                .setOrderBy("timestamp ASC")
                .execute();
        return cursor;
    }

    @Override
    public String getEarliestTimeStampForSessionId(String sessionId){
        // Sorting the session's rows by timestamp ascending and taking one row gives its first
        // timestamp as stored text, or null when the session has no rows.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("timestamp")
                .setFrom("Analytics")
                .setWhereClause("sessionID", sessionId)
                .setOrderBy("timestamp ASC")
                .setLimit("1")
                .execute();
        String earliestTimeforSession=null;
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            earliestTimeforSession = cursor.getString(0);
        }
        cursor.close();
        return earliestTimeforSession;
    }

    @Override
    public boolean hasStartSessionAnalyticsForSessionId(String sessionId){
        // Null or empty ids return false without touching the database.
        if(TextUtils.isEmpty(sessionId)){
            return false;
        }
        boolean hasStartSession = false;
        // Both where clauses must match, so a row counts only if it belongs to this session and
        // was logged by startSession; any such row makes the result true.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Analytics")
                .setWhereClause("sessionID", sessionId)
                .setWhereClause("methodName", "startSession")
                .setOrderBy("timestamp ASC")
                .execute();

        if(cursor.getCount()>0) {
            hasStartSession = true;
        }
        cursor.close();
        return hasStartSession;
    }

    @Override
    public Cursor getAnalyticsForSessionId(String sessionId) {
        // Rows come back in timestamp order; QMQPConnector uses this cursor only for its row
        // count.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Analytics")
                .setWhereClause("sessionID", sessionId)
                .setOrderBy("timestamp ASC")
                .execute();
        return cursor;
    }

    @Override
    public void clearAnalytics(String sessionId, String... rowIds) {
        // With no ids there is nothing to delete, so no statement is built.
        if(rowIds == null || rowIds.length==0) return;
        // Joins the ids with commas, for example {"3", "7"} becomes "3, 7" and the clause below
        // reads "_id in (3, 7)".
        String ids = "";
        for (String id : rowIds) {
            if (!TextUtils.isEmpty(ids)) {
                ids += ", ";
            }
            ids += id;
        }

        // The sessionId and the ids are written into the statement text exactly as given, with no
        // quoting added.
        String clearAnalytics = String.format("DELETE FROM %s WHERE %s = %s and %s in %s", "Analytics", "sessionID", sessionId,
                "_id", "(" + ids + ")");

        final QMDatabaseManager dbManager = getDBManager();
        QMDatabase analyticsDB = dbManager.getQMDatabase(getDbContext(), "UserInfoDB");
        // A failing delete is only printed, so the caller gets no signal and the rows stay in the
        // table.
        try {
            analyticsDB.execSQL(clearAnalytics);
        }catch(Exception e) {
            e.printStackTrace();
        }

    }
}
