/*
 * Active-record model for one contact exchange: a row in MyContactExchanges of UserInfoDB linking
 * the requesting attendee (attendeeId) to the requestee, with a free-text note. Every getter and
 * setter reads or writes through the inherited data mapper, keyed by the column-name constants.
 * setWithJSONObject maps a server contact entry onto those columns. The constructor overloads each
 * pass straight to QMObject and line up with the DAO's init variants.
 */
package com.dralatix.conference.contactexchange.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.tools.log.QL;

import org.json.JSONException;
import org.json.JSONObject;

public class QMMyContactExchange extends QMObject{
    public static final String TABLE_NAME = "MyContactExchanges";
            
    @QMTestColumn(type=String.class)
    public static final String MyContactExchangeId = "myContactExchangeId";
    
    @QMTestColumn(type=String.class)
    public static final String RequesteeAttendeeId = "requesteeAttendeeId";

    @QMTestColumn(type=String.class)
    public static final String AttendeeId = "attendeeId";
        
    @QMTestColumn(type=String.class)
    public static final String Note = "note";
    
    
    public QMMyContactExchange(QMDBContext dbContext,
            QMDatabaseManager qmDBManager) {
        super(dbContext, qmDBManager);
    }

    public QMMyContactExchange(QMDBContext dbContext,
            QMDatabaseManager qmDBManager, Cursor cursor) {
        super(dbContext, qmDBManager, cursor);
    }

    public QMMyContactExchange(QMDBContext dbContext,
            QMDatabaseManager qmDBManager, Cursor cursor,
            int cursorPosition) {
        super(dbContext, qmDBManager, cursor, cursorPosition);
    }

    public QMMyContactExchange(QMDBContext dbContext,
            QMDatabaseManager qmDBManager, String qmMyContactExchangeUid) {
        super(dbContext, qmDBManager, qmMyContactExchangeUid);
    }

    public QMMyContactExchange(QMDBContext dbContext,
            QMDatabaseManager qmDBManager, long qmMyContactExchangeId) {
        super(dbContext, qmDBManager, qmMyContactExchangeId);
    }

    public QMMyContactExchange(QMDBContext dbContext, 
                               QMDatabaseManager dbManager,
                               QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    /**
     * Server keys differ from the column names: contactExchangeLogId becomes myContactExchangeId,
     * requesteeIdentifier becomes requesteeAttendeeId, and requesterIdentifier becomes attendeeId.
     */
    @Override
    public void setWithJSONObject(JSONObject object)
            throws UnknownTableColumnException {
        // getString throws on a missing key and the catch only logs, so fields set before the
        // missing key stay set. With no note key, for example, the id and both attendee ids are
        // filled, the note keeps its old value, and qmActive is not applied. Any
        // UnknownTableColumnException raised in this block is not caught here and reaches the
        // caller.
        try {
            setMyContactExchangeId(object.getString("contactExchangeLogId"));
            setRequesteeAttendeeId(object.getString("requesteeIdentifier"));
            setAttendeeId(object.getString("requesterIdentifier"));
            setNote(object.getString("note"));
            if (object.has("qmActive")) {
                // Only the string 1 marks the row active; values such as 0, true or an empty
                // string all mark it inactive, and an absent key leaves the flag untouched.
                setIsActive(object.getString("qmActive")
                        .equalsIgnoreCase("1"));
            }
        } catch (JSONException e) {
            QL.with(mDBContext, this).e(e.getMessage());
        }
    }

    /**
     * Each accessor goes through the data mapper under its column constant, so renaming a constant
     * changes both the stored column and the value read back.
     */
    public String getMyContactExchangeId() {
        return getDataMapper().getString(MyContactExchangeId);
    }
    
    public void setMyContactExchangeId(String value) {
        getDataMapper().setValue(MyContactExchangeId, value);
    }
    
    public String getRequesteeAttendeeId() {
        return getDataMapper().getString(RequesteeAttendeeId);
    }
    
    public void setRequesteeAttendeeId(String value) {
        getDataMapper().setValue(RequesteeAttendeeId, value);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

    public String getNote() {
        return getDataMapper().getString(Note);
    }
    
    public void setNote(String value) {
        getDataMapper().setValue(Note, value);
    }
    
    /**
     * The same database name the DAO uses when it queries this table.
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return QMMyContactExchange.TABLE_NAME;
    }
}
