/*
 * Implements the attendee-meeting link DAO against the AttendeeMeetingLinks table of the
 * UserInfoDB database. Every init overload hands the base DAO's database context and manager to a
 * QMAttendeeMeetingsLink constructor, so the model object loads itself from a cursor, object id or
 * SQLite row id. The query methods build selects through the base class's query builder and hand
 * the resulting cursors to the caller.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class AttendeeMeetingsLinkDAOImpl extends AttendeeMeetingsLinkDAO {


    public AttendeeMeetingsLinkDAOImpl(QMContext context, QMLocaleAccessor localeAccessor,
            QMDatabaseManager manager) {
        super(context, localeAccessor, manager);
    }


    @Override
    public QMAttendeeMeetingsLink init() {
        return new QMAttendeeMeetingsLink(getDbContext(),getDBManager());
    }


    @Override
    public QMAttendeeMeetingsLink init(Cursor cursor) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAttendeeMeetingsLink init(Cursor cursor, int cursorPos) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(),cursor, cursorPos);
    }


    @Override
    public QMAttendeeMeetingsLink init(String objectId) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(),objectId);
    }


    @Override
    public QMAttendeeMeetingsLink init(long sqliteId) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(),sqliteId);
    }
    
    @Override
    public QMAttendeeMeetingsLink init(JSONObject jsonObject) throws UnknownTableColumnException {
        // Starts from an empty link bound to this DAO's database, then copies the JSON fields onto
        // it; an unknown column throws out of this method and no link is returned.
        QMAttendeeMeetingsLink attendeeMeetingsLink = init();
        attendeeMeetingsLink.setWithJSONObject(jsonObject);
        return attendeeMeetingsLink;
    }

    @Override
    public Cursor getListingData() {
        // Lists only rows whose qmActive column is 1, passing an empty order-by string.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("AttendeeMeetingLinks")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }
    
    @Override
    public Cursor getAttendeeMeetingLinkForMeeting(String meetingId) {
        // Returns every link of the meeting whatever its qmActive value, the highest link id
        // first.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("AttendeeMeetingLinks")
                .setWhereClause("meetingId", meetingId)
                .setOrderBy("attendeeMeetingLinkId" + " DESC")
                .execute();
    }
    
    @Override
    public QMAttendeeMeetingsLink init(String meetingId, String attendeeId) {
        // The two chained where clauses select the row for this attendee and meeting pair.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("AttendeeMeetingLinks")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("meetingId", meetingId)
                .execute();
        
        // The cursor goes straight to the cursor-based init, so which row is read and what becomes
        // of the cursor are up to the QMAttendeeMeetingsLink constructor; a pair with no link
        // gives it an empty cursor.
        return init(cursor);
    }
}
