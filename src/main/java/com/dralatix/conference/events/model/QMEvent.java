/*
 * Maps one row of the Events table in ConferenceDB to typed getters and setters. Each accessor
 * reads or writes a named column through the inherited data mapper, and the column-name constants
 * are the mapper keys. Constants annotated with QMTestColumn declare a column type, and some also
 * declare a default string value. The constructors mirror each of the base class's ways to load a
 * row, and each also allocates a Date for reuse. isOnRightNow compares the stored date and times
 * with the current clock, formatted in the app's time zone by static formatters that are built
 * lazily and shared by all instances.
 */
package com.dralatix.conference.events.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class QMEvent extends QMObject {

    /**
     * Has no QMTestColumn annotation, unlike the column constants below. It is read only through
     * getSubSessionCount and has no setter.
     */
    public static final String SubSessionCount = "subSessionCount";

    @QMTestColumn(type=String.class)
    public static final String EventId = "eventId";

    @QMTestColumn(type=String.class)
    public static final String Title = "title";

    @QMTestColumn(type=String.class)
    public static final String EventDate = "eventDate";

    @QMTestColumn(type=String.class)
    public static final String Description = "description";

    @QMTestColumn(type=String.class)
    public static final String Location = "location";

    @QMTestColumn(type=Integer.class, defaultStringValue = "5")
    public static final String SortOrder = "sortOrder";

    @QMTestColumn(type=Boolean.class, defaultStringValue = "true")
    public static final String AllowSessionQA = "allowSessionQA";

    @QMTestColumn(type=String.class)
    public static final String StartTime = "startTime";

    @QMTestColumn(type=String.class)
    public static final String EndTime = "endTime";

    @QMTestColumn(type=Boolean.class, defaultStringValue = "false")
    public static final String LimitedVisibility = "limitedVisibility";

    @QMTestColumn(type=String.class)
    public static final String AdditionalField1 = "additionalField1";

    @QMTestColumn(type=String.class)
    public static final String AdditionalField2 = "additionalField2";

    @QMTestColumn(type=String.class)
    public static final String AdditionalField3 = "additionalField3";

    @QMTestColumn(type=String.class)
    public static final String AdditionalField4 = "additionalField4";

    @QMTestColumn(type=String.class)
    public static final String AdditionalField5 = "additionalField5";

    @QMTestColumn(type=String.class)
    public static final String ParentId = "parentId";

	public static final String PARENT_SUB_SESSIONS = "EventSubSessions";

	public static final String PARENT_SORTER = "ParentSorter";

	public static final String TABLE_NAME = "Events";

    /**
     * These three statics are filled on the first call to isOnRightNow, using the time zone from
     * the context passed to that first call. Every later call on any instance reuses them, even
     * with a different context.
     */
    private static TimeZone sTimeZone;
	private static SimpleDateFormat sYearMonthDayFormat;
	private static SimpleDateFormat sTimeFormatShort;
	private Date mDate;

	// Avoid allocating a new time object each time we check to see if
	// something is on/in progress.
    public QMEvent(QMDBContext dbContext, QMDatabaseManager manager) {
        super(dbContext, manager);
	    mDate = new Date();
    }

	public QMEvent(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor) {
        super(dbContext, manager, cursor);
	    mDate = new Date();
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor, int rowIndex) {
        super(dbContext, manager, cursor, rowIndex);
	    mDate = new Date();
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseManager manager, String objectId) {
        super(dbContext, manager, objectId);
	    mDate = new Date();
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseManager manager, long rowId) {
        super(dbContext, manager, rowId);
	    mDate = new Date();
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper mappedDataObject) {
        super(dbContext, manager, mappedDataObject);
	    mDate = new Date();
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }


    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }


    public String getEventDate() {
        return getDataMapper().getString(EventDate);
    }

    public void setEventDate(String value) {
        getDataMapper().setValue(EventDate, value);
    }


    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String value) {
        getDataMapper().setValue(Description, value);
    }


    public String getLocation() {
        return getDataMapper().getString(Location);
    }

    public void setLocation(String value) {
        getDataMapper().setValue(Location, value);
    }


    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }


    public boolean getAllowSessionQA() {
        return getDataMapper().getBoolean(AllowSessionQA);
    }

    public void setAllowSessionQA(boolean value) {
        getDataMapper().setValue(AllowSessionQA, value);
    }


    public String getStartTime() {
        return getDataMapper().getString(StartTime);
    }

    public void setStartTime(String value) {
        getDataMapper().setValue(StartTime, value);
    }


    public String getEndTime() {
        return getDataMapper().getString(EndTime);
    }

    public void setEndTime(String value) {
        getDataMapper().setValue(EndTime, value);
    }


    public int getLimitedVisibility() {
        return getDataMapper().getInt(LimitedVisibility);
    }

    public void setLimitedVisibility(int value) {
        getDataMapper().setValue(LimitedVisibility, value);
    }


    public String getAdditionalField1() {
        return getDataMapper().getString(AdditionalField1);
    }

    public void setAdditionalField1(String value) {
        getDataMapper().setValue(AdditionalField1, value);
    }


    public String getAdditionalField2() {
        return getDataMapper().getString(AdditionalField2);
    }

    public void setAdditionalField2(String value) {
        getDataMapper().setValue(AdditionalField2, value);
    }


    public String getAdditionalField3() {
        return getDataMapper().getString(AdditionalField3);
    }

    public void setAdditionalField3(String value) {
        getDataMapper().setValue(AdditionalField3, value);
    }


    public String getAdditionalField4() {
        return getDataMapper().getString(AdditionalField4);
    }

    public void setAdditionalField4(String value) {
        getDataMapper().setValue(AdditionalField4, value);
    }


    public String getAdditionalField5() {
        return getDataMapper().getString(AdditionalField5);
    }

    public void setAdditionalField5(String value) {
        getDataMapper().setValue(AdditionalField5, value);
    }


    public String getParentEventId() {
        return getDataMapper().getString(ParentId);
    }

    public void setParentEventId(String value) {
        getDataMapper().setValue(ParentId, value);
    }


    /**
     * Returns true when ParentId is empty by TextUtility.isEmpty, so only events with no parent
     * count as parent events.
     */
    public boolean getIsParentEvent() {
        return TextUtility.isEmpty(getParentEventId());
    }

    /**
     * Reads the mapper's value under the "subSessionCount" key, which is not one of the annotated
     * columns.
     */
    public int getSubSessionCount() {
        return getDataMapper().getInt(SubSessionCount);
    }

	/**
	 * Returns true only when the event date equals today and the current HH:mm lies strictly
	 * between the start and end times. A missing start or end time makes the result false.
	 */
	public boolean isOnRightNow(Context context) {
		if (sTimeZone == null) {
			sTimeZone = DateTimeExtensions.getCurrentTimeZone(context);
		}

		if (sYearMonthDayFormat == null) {
			// The "yyyy-MM-dd" output must match the stored event date exactly, since the two are
			// compared with equals.
			sYearMonthDayFormat = new SimpleDateFormat("yyyy-MM-dd");
			sYearMonthDayFormat.setTimeZone(sTimeZone);
		}

		if (sTimeFormatShort == null) {
			sTimeFormatShort = new SimpleDateFormat("HH:mm");
			sTimeFormatShort.setTimeZone(sTimeZone);
		}

		// Reuses the instance's Date by resetting it to now, instead of allocating a new one on
		// each check.
		mDate.setTime(System.currentTimeMillis());
		String currentDate = sYearMonthDayFormat.format(mDate);
		String currentTime = sTimeFormatShort.format(mDate);
		String eventStart = getStartTime();
		String eventEnd = getEndTime();
		// getEventDate() is dereferenced first, so the event date must be non-null. The times are
		// compared as strings, which works because zero-padded 24-hour HH:mm text sorts in time
		// order. For example, now "09:30" with start "09:00" and end "10:15" gives true. At
		// exactly "09:00", compareTo returns 0 and the result is false, so both ends are
		// exclusive.
		return getEventDate().equals(currentDate) &&
		       !TextUtility.isEmpty(eventStart) &&
		       (currentTime.compareTo(eventStart) > 0) &&
		       !TextUtility.isEmpty(eventEnd) &&
		       (currentTime.compareTo(eventEnd) < 0);
	}

	@Override
	public String getDbName() {
		// The same database name is used by every event link model below.
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}


}
