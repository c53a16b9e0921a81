/*
 * Maps one lead row onto QMObject's data mapper. The constants name the table and columns, and the
 * constructors mirror the base class: empty, from a cursor row, by object id and by record id. The
 * accessors read and write mapper values, and setWithJSONObject fills a row from a server lead
 * entry. getDbName and getTableName tell the base class where the row is stored.
 */
package com.dralatix.conference.leadgeneration.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.tools.log.QL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row of MyLeadGenerations in UserInfoDB: a lead (requestee attendee) captured by an attendee (the
 * exhibitor's user), with a free-text note.
 */
public class QMMyLeadGeneration extends QMObject {
    public static final String TABLE_NAME = "MyLeadGenerations";

    /**
     * Each column constant carries QMTestColumn with its Java type; all four columns are strings.
     */
    @QMTestColumn(type=String.class)
    public static final String MyLeadGenerationId = "myLeadGenerationId";

    @QMTestColumn(type=String.class)
    public static final String RequesteeAttendeeId = "requesteeAttendeeId";

    @QMTestColumn(type=String.class)
    public static final String AttendeeId = "attendeeId";

    @QMTestColumn(type=String.class)
    public static final String Note = "note";

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager qmDBManager) {
        super(dbContext, qmDBManager);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager qmDBManager, Cursor cursor) {
        super(dbContext, qmDBManager, cursor);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager qmDBManager, Cursor cursor, int cursorPosition) {
        super(dbContext, qmDBManager, cursor, cursorPosition);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager qmDBManager, String myLeadGenerationId) {
        super(dbContext, qmDBManager, myLeadGenerationId);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager qmDBManager, long id) {
        super(dbContext, qmDBManager, id);
    }

    /**
     * Server fields: leadGenerationLogId, requesteeIdentifier (the lead) and requesterIdentifier
     * (the user) map to the id, requestee and attendee columns; qmActive is optional.
     */
    @Override
    public void setWithJSONObject(JSONObject object) throws UnknownTableColumnException {
        // A missing required field throws JSONException, which is only logged: fields set before
        // it stay set and no exception reaches the caller. For example, an entry without
        // requesterIdentifier keeps its id and requestee but gets no attendee id.
        try {
            setMyLeadGenerationId(object.getString("leadGenerationLogId"));
            setRequesteeAttendeeId(object.getString("requesteeIdentifier"));
            setAttendeeId(object.getString("requesterIdentifier"));
            // optString gives "" when note is missing, so an absent note overwrites an existing
            // one with an empty string.
            setNote(object.optString("note"));
            if (object.has("qmActive")) {
                // Only "1", in any case, means active; any other value marks the row inactive.
                // Without the key, the active flag is left unchanged.
                setIsActive(object.getString("qmActive").equalsIgnoreCase("1"));
            }
        } catch (JSONException e) {
            QL.with(mDBContext, this).e(e.getMessage());
        }
    }

    public String getMyLeadGenerationId() {
        return getDataMapper().getString(MyLeadGenerationId);
    }

    public void setMyLeadGenerationId(String value) {
        getDataMapper().setValue(MyLeadGenerationId, value);
    }

    public void setRequesteeAttendeeId(String value) {
        getDataMapper().setValue(RequesteeAttendeeId, value);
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

    @Override
    public String getDbName() {
        // The row lives in UserInfoDB rather than the conference database, so the DAO's queries
        // and its attached-database join start there.
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
