/*
 * Maps one row of the Meetings table in UserInfoDB and adds helpers that turn a meeting response
 * string into a display label. Constructors pass through to QMObject, and each accessor reads or
 * writes one column, keyed by the string constants, in the QMDatabaseDataMapper from
 * getDataMapper. MeetingResponseKey and MeetingResponseStringId follow the same case-insensitive
 * match against MEETING_RESPONSE names; one returns an L key and the other an Android string
 * resource id. isResponse and isInvite compare a caller's attendee id with the meeting's stored
 * attendeeId column to classify the meeting for that attendee.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.conference13.R;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class QMMeeting extends QMObject {

//	CONSTANT VALUES MANAGEMENT ____
//	______________________________________________
//	______________________________________________

	public final static String TABLE_NAME = "Meetings";

	/**
	 * Column keys handed to the data mapper by the getters and setters below; a key must match the
	 * stored column name exactly for its accessor to reach the right value.
	 */
	public final static String MeetingId = "meetingId";
	public final static String OwnerType = "ownerType";
	public final static String AttendeeId = "attendeeId";
	public final static String Title = "title";
	public final static String MeetingDate = "meetingDate";
	public final static String StartTime = "startTime";
	public final static String EndTime = "endTime";
	public final static String Status = "status";
	public final static String Description = "description";
	public final static String Location = "location";
	public final static String Additional1 = "additional1";
	public final static String SortOrder = "sortOrder";
	public final static String QmActive = "qmActive";


	public enum MEETING_TYPE{
		Attendee,
		Exhibitor;
	};

	public enum MEETING_STATUS{
		Activated,
		Cancelled;
	}

    /**
     * The lookup methods below compare against toString() of these constants, which for a plain
     * enum is the constant name, such as "CancelPending".
     */
    public enum MEETING_RESPONSE{
        Pending,
        Accepted,
        Declined,
        CancelPending,
        CancelAcknowledged;
    }


    /**
     * Tests the response against each MEETING_RESPONSE name in turn with equalsIgnoreCase, so
     * "accepted" and "ACCEPTED" both give LABEL_ACCEPTED. The response must not be null, since
     * calling equalsIgnoreCase on null throws NullPointerException at the first test.
     */
    public L MeetingResponseKey(String response) {

        if (response.equalsIgnoreCase(MEETING_RESPONSE.Accepted.toString())) {
            return L.LABEL_ACCEPTED;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.Pending.toString())) {
            return L.LABEL_PENDING;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.Declined.toString())) {
            return L.LABEL_DECLINED;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.CancelPending.toString())) {
            // CancelPending gets the same label as Accepted.
            return L.LABEL_ACCEPTED;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.CancelAcknowledged.toString())) {
            return L.LABEL_CANCELLED;
        }

        // Any string matching none of the five names, including an empty one, gives null, so
        // callers must handle a missing key.
        return null;
    }

    /**
     * Same matching order and mapping as MeetingResponseKey, but returns an R.string resource id;
     * for example "cancelacknowledged" returns R.string.LABEL_CANCELLED.
     */
    public int MeetingResponseStringId(String response) {

        if (response.equalsIgnoreCase(MEETING_RESPONSE.Accepted.toString())) {
            return R.string.LABEL_ACCEPTED;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.Pending.toString())) {
            return R.string.LABEL_PENDING;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.Declined.toString())) {
            return R.string.LABEL_DECLINED;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.CancelPending.toString())) {
            return R.string.LABEL_ACCEPTED;
        } else if (response.equalsIgnoreCase(MEETING_RESPONSE.CancelAcknowledged.toString())) {
            return R.string.LABEL_CANCELLED;
        }

        // 0 stands for no match; Android never assigns 0 as a resource id, so callers can test for
        // it before looking up the string.
        return 0;
    }

//	MEETINGS CLASS CONSTRUCTION ____
//	______________________________________________
//	______________________________________________

	public QMMeeting(QMDBContext infoContext, QMDatabaseManager manager) {
		super(infoContext, manager);
	}

	public QMMeeting(QMDBContext infoContext, QMDatabaseManager manager, long uniqueId) {
		super(infoContext, manager, uniqueId);
	}

	public QMMeeting(QMDBContext infoContext, QMDatabaseManager manager, String id) {
		super(infoContext, manager, id);
	}

	public QMMeeting(QMDBContext infoContext, QMDatabaseManager manager, Cursor cursor) {
		super(infoContext, manager, cursor);
	}

	public QMMeeting(QMDBContext infoContext, QMDatabaseManager manager, Cursor cursor, int count) {
		super(infoContext, manager, cursor, count);
	}

	public QMMeeting(QMDBContext infoContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(infoContext, manager, dataMapper);
	}

//  METHODS TO GET & SET MEETING VALUES FROM THE DATAMAPPER ____
//  ______________________________________________
//  ______________________________________________

	public String getMeetingId() {
		return getDataMapper().getString(MeetingId);
	}

	public void setMeetingId(String meetingId) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(MeetingId, meetingId);
	}

	public String getOwnerType() {
		return getDataMapper().getString(OwnerType);
	}

	public void setOwnerType(String ownerType) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(OwnerType, ownerType);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(AttendeeId, attendeeId);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(Title, title);
	}

	public String getMeetingDate() {
		return getDataMapper().getString(MeetingDate);
	}

	public void setMeetingDate(String meetingDate) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(MeetingDate, meetingDate);
	}

	public String getStartTime() {
		return getDataMapper().getString(StartTime);
	}

	public void setStartTime(String startTime) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(StartTime, startTime);
	}

	public String getEndTime() {
		return getDataMapper().getString(EndTime);
	}

	public void setEndTime(String endTime) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(EndTime, endTime);
	}

	public String getStatus() {
		return getDataMapper().getString(Status);
	}

	public void setStatus(String status) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(Status, status);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(Description, description);
	}

	public String getLocation() {
		return getDataMapper().getString(Location);
	}

	public void setLocation(String location) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(Location, location);
	}

	public String getAdditional1() {
		return getDataMapper().getString(Additional1);
	}

	public void setAdditional1(String additional1) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(Additional1, additional1);
	}

	/**
	 * SortOrder is read as an int with getInt, unlike the string-valued columns above.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);

	}

	public void setSortOrder(int sortOrder) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(SortOrder, sortOrder);
	}

	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int qmActive) {
		QMDatabaseDataMapper dataMapper = getDataMapper();
		dataMapper.setValue(QmActive, qmActive);
	}

//	METHODS TO MANAGE THE MEETING TYPES ____
//	______________________________________________
//	______________________________________________

	public boolean isInvite(String attendeeId) {
		return !isResponse(attendeeId);
	}

	public boolean isResponse(String attendeeId) {
		// An id that TextUtility.isEmpty reports as empty returns false before equals is reached,
		// so it never matches even when the stored attendeeId is also empty.
		if (TextUtility.isEmpty(attendeeId)) {
			return false;
		}
		// Case-sensitive comparison with the meeting's own attendeeId column: with a stored value
		// of "A12", "A12" gives true and "a12" gives false.
		return attendeeId.equals(getAttendeeId());
	}


	@Override
	public String getDbName() {
		// Fixed name shared with QMAttendeeMeetingsLink, so meetings and their attendee links are
		// kept in the same database.
		return "UserInfoDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
