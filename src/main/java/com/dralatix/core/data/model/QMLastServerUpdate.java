/*
 * Keeps, per attendee and update type, a last server update timestamp in the LastServerUpdates
 * table of UserInfoDB. The main constructor builds a type key from a base type and optional
 * categories joined by underscores, looks up the row for that key and attendee, and when none
 * exists seeds a new one with id type-attendeeId, timestamp 0 and the active flag set. Getters and
 * setters move column values through the inherited data mapper.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

public class QMLastServerUpdate extends QMObject {

    public static final String TABLE_NAME = "LastServerUpdates";

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr, long rowId) {
        super(context, mgr, rowId);
    }

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr, Cursor cursor) {
        super(context, mgr, cursor);
    }

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr,
            Cursor cursor, int cursorPosition) {
        super(context, mgr, cursor, cursorPosition);
    }

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr, String lastServerupdateId) {
        super(context, mgr, lastServerupdateId);
    }

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr) {
        super(context, mgr);
    }

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr,
            QMDatabaseDataMapper dataMapper) {
        super(context, mgr, dataMapper);
    }

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr,
            String tableName, String databaseName) {
        super(context, mgr, tableName, databaseName);
    }

    // table columns

    public static final String LastServerupdateId = "lastServerUpdateId";

    public String getLastServerupdateId(){
        return getDataMapper().getString(LastServerupdateId);
    }

    public void setLastServerupdateId(String lastServerupdateId){
        getDataMapper().setValue(LastServerupdateId, lastServerupdateId);
    }

    /**
     * Left unset for rows created without an attendee; the lookup below treats null and empty as
     * the same.
     */
    public static final String AttendeeId = "attendeeId";

    public String getAttendeeId(){
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId){
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public static final String Type = "type";

    public String getType(){
        return getDataMapper().getString(Type);
    }

    /**
     * Appends each category after an underscore, so setType("sync", "a", "b") stores "sync_a_b";
     * with no categories the varargs array is empty and the type is stored as given.
     */
    public void setType(String type, String ... categories){
    	if(categories != null){
    		for(String category : categories){
    			type+="_"+category;
    		}
    	}
        getDataMapper().setValue(Type, type);
    }

    /**
     * Stored and read as a long, not as a string.
     */
    public static final String LastServerUpdateTimestamp = "lastServerUpdateTimestamp";

    public long getLastServerUpdateTimestamp(){
        return getDataMapper().getLong(LastServerUpdateTimestamp);
    }

    public void setLastServerUpdateTimestamp(long lastServerUpdateTimestamp){
        getDataMapper().setValue(LastServerUpdateTimestamp, lastServerUpdateTimestamp);
    }

    public QMLastServerUpdate(QMDBContext context, QMDatabaseManager mgr, String attendeeId, String type, String ... categories){
        super(context, mgr);

        // Same joining as setType, done before the query so the lookup key matches the type as
        // stored.
        if(categories != null){
            for(String category : categories){
                type+="_"+category;
            }
        }
        QMDatabaseQuery dq = new QMDatabaseQuery(context, getDbName(), mgr);
        dq.setSelect("*").setFrom(getTableName()).setWhereClause(Type, type);
        // When attendeeId is empty, only rows stored without an attendee match, so rows of other
        // attendees with that type are not picked up.
        if(!TextUtils.isEmpty(attendeeId)) dq.setWhereClause(AttendeeId, attendeeId);
        else dq.setWhere(AttendeeId + " IS NULL OR " + AttendeeId + " = ''");
        Cursor cursor = dq.execute();

        setDataMapper(new QMDatabaseDataMapper(context, mgr, mTableName, mDbName, cursor));

        // exists() is checked only after the mapper from the query is in place.
        if(!exists()){
            // The id joins type and attendee with a hyphen: type "sync" and attendee "A1" give
            // "sync-A1", an empty attendee gives "sync-", and a null one gives "sync-null".
            setLastServerupdateId(type+"-"+attendeeId);
            if(!TextUtils.isEmpty(attendeeId)) setAttendeeId(attendeeId);
            // Passes the already joined type with no categories, so it is not joined a second
            // time.
            setType(type);
            // Starts at 0, below any positive timestamp written later.
            setLastServerUpdateTimestamp(0);
            setIsActive(true);
        }
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
