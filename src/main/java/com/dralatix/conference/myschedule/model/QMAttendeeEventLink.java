/*
 * Maps one row of the AttendeeEventLinks table in the UserInfoDB database onto typed getters and
 * setters. Each accessor reads or writes one column through the data mapper inherited from
 * QMObject, using the column-name constants below as keys. The constructors add no logic of their
 * own; each forwards its arguments unchanged to QMObject.
 */
package com.dralatix.conference.myschedule.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAttendeeEventLink extends QMObject {

    /**
     * Returned by getTableName. The four column constants that follow are the exact keys handed to
     * the data mapper, so changing a string changes which column every accessor touches.
     */
    public static final String TABLE_NAME = "AttendeeEventLinks";
    public static final String AttendeeEventLinkId = "attendeeEventLinkId";
    public static final String EventId = "eventId";
    public static final String AttendeeId = "attendeeId";
    public static final String QmActive = "qmActive";

    /**
     * This and the following constructors only delegate to the matching QMObject constructor. The
     * parameters that follow the database manager (a mapper, a cursor with or without a position,
     * a string id or a numeric id) decide which superclass path builds the object.
     */
    public QMAttendeeEventLink(QMDBContext context, QMDatabaseManager database, QMDatabaseDataMapper mapper) {
        super(context, database, mapper);
    }
    public QMAttendeeEventLink(QMDBContext context, QMDatabaseManager database, Cursor cursor, int index) {
        super(context, database, cursor, index);
    }
    public QMAttendeeEventLink(QMDBContext context, QMDatabaseManager database, Cursor cursor) {
        super(context, database, cursor);
    }
    public QMAttendeeEventLink(QMDBContext context, QMDatabaseManager database, String objectId) {
        super(context, database, objectId);
    }
    public QMAttendeeEventLink(QMDBContext context, QMDatabaseManager database, long id) {
        super(context, database, id);
    }

    public QMAttendeeEventLink(QMDBContext context, QMDatabaseManager database) {
        super(context, database);
    }

    @Override
    public String getTableName() { return TABLE_NAME; }

    /**
     * The name is hard-coded here rather than read from a constant, and QMMySchedule reports the
     * same "UserInfoDB" value.
     */
    @Override
    public String getDbName() { return "UserInfoDB"; }

    public String getAttendeeEventLinkId() {
        return getDataMapper().getString(AttendeeEventLinkId);
    }

    public void setAttendeeEventLinkId(String attendeeEventLinkId) {
        getDataMapper().setValue(AttendeeEventLinkId, attendeeEventLinkId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    /**
     * Kept as an int rather than a boolean. The schedule network helper compares the matching JSON
     * field against 1 and 0 when it syncs schedule rows.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

}
