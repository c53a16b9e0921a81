/*
 * Builds QMAttendeeEventLink objects for QMBaseDAO. Each init overload hands this DAO's database
 * context and manager to the matching model constructor, together with whichever key it was given:
 * a cursor, a cursor and position, an object id, or a numeric id. The overloads differ only in how
 * the model's row is identified. The class runs no queries of its own, and its listing method
 * returns null.
 */
package com.dralatix.conference.myschedule.dao;

import android.database.Cursor;

import com.dralatix.conference.myschedule.model.QMAttendeeEventLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class AttendeeEventLinkDAOImpl extends AttendeeEventLinkDAO{

	public AttendeeEventLinkDAOImpl(QMContext context,
			QMLocaleAccessor localeAccessor, QMDatabaseManager dbRefs) {
		super(context, localeAccessor, dbRefs);
	}

	@Override
	public QMAttendeeEventLink init() {
		return new QMAttendeeEventLink(getDbContext(), getDBManager());
	}

	@Override
	public QMAttendeeEventLink init(Cursor c) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), c);
	}

	@Override
	public QMAttendeeEventLink init(Cursor c, int position) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), c, position);
	}

	@Override
	public QMAttendeeEventLink init(String objectId) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMAttendeeEventLink init(long id) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		return null;
	}

}
