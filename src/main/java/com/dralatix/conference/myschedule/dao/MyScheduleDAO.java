/*
 * Declares the contract for schedule data access on top of QMBaseDAO. It covers finding a schedule
 * entry by object id and attendee, building new entries from a meeting or an event, getting
 * cursors over an attendee's schedule, turning such a cursor into events, and deleting entries in
 * bulk by object type. The QMQuickEvent given at construction is held in a protected field that
 * subclasses read. The setter can replace it, so calls made after the swap use the new value.
 */
package com.dralatix.conference.myschedule.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public abstract class MyScheduleDAO extends QMBaseDAO<QMMySchedule> {
	
	protected QMQuickEvent qmQuickEvent;
	
	protected MyScheduleDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager, QMQuickEvent qmQuickEvent) {
		super(context, localeAccessor, databaseManager);
		this.qmQuickEvent = qmQuickEvent;
	}

	public QMQuickEvent getQMQuickEvent() {
		return qmQuickEvent;
	}
	
	public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
		this.qmQuickEvent = qmQuickEvent;
	}

	public abstract QMMySchedule init(String objectId, String attendeeId);
	public abstract QMMySchedule init(String objectId, String objectType, String attendeeId);
	public abstract QMMySchedule init(QMMeeting meeting, String attendeeId, Context context);
	public abstract QMMySchedule init(QMEvent event, String attendeeId);
	
	public abstract Cursor getListingData(String attendeeId);
	
	public abstract Cursor getEventsListingData(String attendeeId);

	public abstract ArrayList<QMEvent> convertToEventList(Cursor listingData);
	
	public abstract void deleteMySchedulesByObjectType(String objectType);
}
