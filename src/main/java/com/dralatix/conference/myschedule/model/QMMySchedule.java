/*
 * Maps one My Schedule entry in the MySchedules table of UserInfoDB, and also defines the two tabs
 * of the schedule screen with their localization keys. Each getter and setter pair reads or writes
 * a single column through the inherited data mapper, keyed by the static name constants. Title,
 * date and times are plain strings that the network helper copies from the matching event.
 * userAdded and qmActive are ints. The network helper fills these fields during sync and when the
 * user adds an event, then saves the record.
 */
package com.dralatix.conference.myschedule.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.quickstart.localization.L;

public class QMMySchedule extends QMObject {

    public static final String TABLE_NAME = "MySchedules";

    /*
     * Enum for displaying tab title in appropriate language
     */
    public static enum MY_SCHEDULE_AND_MEETINGS_TAB {

        /**
         * Each constant holds a fixed English label next to the L key for the same title. The
         * constant names are spelled like fragment class names, so code that maps between the two
         * would break on a rename.
         */
        MyScheduleAndMeetingsListFragment("My Schedule", L.LABEL_MY_SCHEDULE),
        MeetingInvitationsAndResponsesListFragment("Invites", L.LABEL_INVITES_TITLE);

        /**
         * Both fields are set only in the enum constructor. Nothing shown reassigns them, even
         * though they are not declared final.
         */
        private String label;
        private L labelStringKey;

        MY_SCHEDULE_AND_MEETINGS_TAB(String label, L labelStringKey) {
            this.label = label;
            this.labelStringKey = labelStringKey;
        }

        public String getLabel() { return label; }

        public L getLabelStringKey() {
            return labelStringKey;
        }
    }

	//Raw Column Fields
	@QMTestColumn(type= String.class)
	public static final String MyScheduleId = "myScheduleId";

	@QMTestColumn(type= String.class)
	public static final String ObjectId = "objectId";

	/**
	 * Start time, end time and date are stored as strings. The network helper copies them
	 * unchanged from the QMEvent of the same id.
	 */
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";

	@QMTestColumn(type= String.class)
	public static final String Title = "title";
	/**
	 * The network helper stores 1 here when the server's createdBy value is exactly "user", and 0
	 * otherwise. The same value later decides whether a server deactivation may delete the row.
	 */
	public static final String UserAdded = "userAdded";
	public static final String Date = "date";
	public static final String AttendeeId = "attendeeId";
	public static final String ObjectType = "objectType";
	public static final String QmActive = "qmActive";
	public static final String CreatedBy = "createdBy";

	public QMMySchedule(QMDBContext context, QMDatabaseManager database,
			QMDatabaseDataMapper mapper) {
		super(context, database, mapper);
	}

	public QMMySchedule(QMDBContext context, QMDatabaseManager database,
			Cursor cursor, int index) {
		super(context, database, cursor, index);
	}

	public QMMySchedule(QMDBContext context, QMDatabaseManager database,
			Cursor cursor) {
		super(context, database, cursor);
	}

	public QMMySchedule(QMDBContext context, QMDatabaseManager database,
			String objectId) {
		super(context, database, objectId);
	}

	public QMMySchedule(QMDBContext context, QMDatabaseManager database,
			long id) {
		super(context, database, id);
	}

	public QMMySchedule(QMDBContext context, QMDatabaseManager database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	public String getMyScheduleId() {
		return getDataMapper().getString(MyScheduleId);
	}

	public void setMyScheduleId(String myScheduleId) {
		getDataMapper().setValue(MyScheduleId, myScheduleId);
	}

	/**
	 * Reads the column named objectId. The network helper stores the event id in it and later
	 * sends that value as the EventId argument of the remove RPC. That is a different accessor
	 * from the inherited getObjectId, which the helper uses only to build the callback key.
	 */
	public String getMyScheduleObjectId() {
		return getDataMapper().getString(ObjectId);
	}

	public void setMyScheduleObjectId(String objectId) {
		getDataMapper().setValue(ObjectId, objectId);
	}

	public String getStartTime() {
		return getDataMapper().getString(StartTime);
	}

	public void setStartTime(String startTime) {
		getDataMapper().setValue(StartTime, startTime);
	}

	public String getEndTime() {
		return getDataMapper().getString(EndTime);
	}

	public void setEndTime(String endTime) {
		getDataMapper().setValue(EndTime, endTime);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	public int getUserAdded() {
		return getDataMapper().getInt(UserAdded);
	}

	public void setUserAdded(int userAdded) {
		getDataMapper().setValue(UserAdded, userAdded);
	}

	public String getDate() {
		return getDataMapper().getString(Date);
	}

	public void setDate(String date) {
		getDataMapper().setValue(Date, date);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	/**
	 * Set by the network helper from EventDAO.getObjectTypeName(), not from the server JSON.
	 */
	public String getObjectType() {
		return getDataMapper().getString(ObjectType);
	}

	public void setObjectType(String objectType) {
		getDataMapper().setValue(ObjectType, objectType);
	}

	/**
	 * Copied from the JSON qmActive during sync, so it holds 1 for rows written by the active
	 * branch of the sync.
	 */
	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive, qmActive);
	}
	public String getCreatedBy() {
		return getDataMapper().getString(CreatedBy);
	}

	public void setCreatedBy(String createdBy) {
		getDataMapper().setValue(CreatedBy, createdBy);
	}
}
