/*
 * Abstract base for the data-access object of attendee-event link records; it only passes the
 * context, locale accessor and database manager up to QMBaseDAO and adds no members.
 */
package com.dralatix.conference.myschedule.dao;

import com.dralatix.conference.myschedule.model.QMAttendeeEventLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class AttendeeEventLinkDAO extends QMBaseDAO<QMAttendeeEventLink> {

	public AttendeeEventLinkDAO(QMContext context,
			QMLocaleAccessor localeAccessor, QMDatabaseManager dbRefs) {
		super(context, localeAccessor, dbRefs);
	}
	
}
