/*
 * Data object for one row of the LiveInsights table in ConferenceDB. It links an insight to an
 * event and a session and flags whether it is anonymous, a poll or a discussion. The constructors
 * pass straight to QMObject, and each getter and setter reads or writes one column through the
 * data mapper, using the column-name constants below.
 */
package com.dralatix.conference.liveinsights.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLiveInsight extends QMObject {

    /**
     * The DAO also uses these table and column names, filtering on EventId, so renaming one
     * changes the query it builds.
     */
    public static final String TABLE_NAME = "LiveInsights";
    public static final String EventId = "eventId";
    public static final String SessionId = "sessionId";

    public static final String IsAnonymous = "isAnonymous";
    public static final String IsPoll = "isPoll";
    public static final String IsDiscussion = "isDiscussion";

    /**
     * The overloads cover an empty object, the current row of a cursor, a given cursor row, a
     * string or long id, and an existing data mapper.
     */
    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager, String id) {
        super(dbContext, databaseManager, id);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }

    /**
     * Event and session ids are kept as strings, the same type the DAO matches the eventId column
     * against.
     */
    public void setEventId(String value){
        getDataMapper().setValue(EventId, value);
    }

    public String getEventId(){
        return getDataMapper().getString(EventId);
    }

    public void setSessionId(String value){
        getDataMapper().setValue(SessionId, value);
    }

    public String getSessionId(){
        return getDataMapper().getString(SessionId);
    }
    /**
     * The flags are set and read as booleans; how the column stores them is decided by
     * QMDatabaseDataMapper.
     */
    public void setIsAnonymous(boolean value){
        getDataMapper().setValue(IsAnonymous, value);
    }

    public boolean getIsAnonymous(){
        return getDataMapper().getBoolean(IsAnonymous);
    }

    public void setIsPoll(boolean value){
        getDataMapper().setValue(IsPoll, value);
    }

    public boolean getIsPoll(){
        return getDataMapper().getBoolean(IsPoll);
    }

    public void setIsDiscussion(boolean value){
        getDataMapper().setValue(IsDiscussion, value);
    }

    public boolean getIsDiscussion(){
        return getDataMapper().getBoolean(IsDiscussion);
    }

    /**
     * This must match the database name the DAO queries, "ConferenceDB", so that single objects
     * and listings read the same store.
     */
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
