/*
 * Maps one row of the AttendeeMeetingLinks table in UserInfoDB, which pairs an attendee id with a
 * meeting id and holds that attendee's status, response and read flags for the meeting. Every
 * constructor hands its arguments to QMObject unchanged, and every accessor reads or writes one
 * column in the QMDatabaseDataMapper that getDataMapper returns. The public string constants are
 * the column keys that these accessors pass to the mapper. getDbName and getTableName tell
 * QMObject which database and table the row belongs to.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAttendeeMeetingsLink extends QMObject {

    /**
     * Returned by getTableName, so this class's rows live under this table name in the database
     * named by getDbName.
     */
    public final static String TABLE_NAME = "AttendeeMeetingLinks";

    /**
     * These strings are the keys passed to the data mapper for each column, so renaming one
     * changes which stored value the matching getter and setter reach.
     */
    public final static String AttendeeMeetingLinkId = "attendeeMeetingLinkId";
    public final static String AttendeeId = "attendeeId";
    public final static String MeetingId = "meetingId";
    public final static String Status = "status";
    public final static String Response = "response";
    public final static String OwnerHasViewedResponse = "ownerHasViewedResponse";
    public final static String IsRead = "isRead";
    public final static String QmActive = "qmActive";

    /**
     * Each constructor passes its arguments unchanged to the QMObject constructor with the same
     * parameters, so any loading by unique id, string id, cursor or existing mapper happens there.
     */
    public QMAttendeeMeetingsLink(QMDBContext infoContext, QMDatabaseManager manager) {
        super(infoContext, manager);
    }

    public QMAttendeeMeetingsLink(QMDBContext infoContext, QMDatabaseManager manager, long uniqueId) {
        super(infoContext, manager, uniqueId);
    }

    public QMAttendeeMeetingsLink(QMDBContext infoContext, QMDatabaseManager manager, String id) {
        super(infoContext, manager, id);
    }

    public QMAttendeeMeetingsLink(QMDBContext infoContext, QMDatabaseManager manager, Cursor cursor) {
        super(infoContext, manager, cursor);
    }

    public QMAttendeeMeetingsLink(QMDBContext infoContext, QMDatabaseManager manager, Cursor cursor, int count) {
        super(infoContext, manager, cursor, count);
    }

    public QMAttendeeMeetingsLink(QMDBContext infoContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(infoContext, manager, dataMapper);
    }

    public String getAttendeeMeetingLinkId() {
        return getDataMapper().getString(AttendeeMeetingLinkId);
    }

    public void setAttendeeMeetingLinkId(String attendeeMeetingLinkId) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(AttendeeMeetingLinkId, attendeeMeetingLinkId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(AttendeeId, attendeeId);
    }

    public String getMeetingId() {
        return getDataMapper().getString(MeetingId);
    }

    public void setMeetingId(String meetingId) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(MeetingId, meetingId);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(Status, status);
    }

    public String getResponse() {
        return getDataMapper().getString(Response);
    }

    public void setResponse(String response) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(Response, response);
    }

    /**
     * OwnerHasViewedResponse and IsRead are stored and returned as strings, not booleans, so
     * callers must agree on the text they write and compare.
     */
    public String getOwnerHasViewedResponse() {
        return getDataMapper().getString(OwnerHasViewedResponse);
    }

    public void setOwnerHasViewedResponse(String ownerHasViewedResponse) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(OwnerHasViewedResponse, ownerHasViewedResponse);
    }

    public String getIsRead() {
        return getDataMapper().getString(IsRead);
    }

    public void setIsRead(String isRead) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(IsRead, isRead);
    }

    /**
     * QmActive is the only int column in this class; it is read with getInt and written with an
     * int, unlike the string columns above.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        QMDatabaseDataMapper dataMapper = getDataMapper();
        dataMapper.setValue(QmActive, qmActive);
    }

    @Override
    public String getDbName() {
        // Fixed name shared with QMMeeting, so links and meetings are kept in the same database.
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
