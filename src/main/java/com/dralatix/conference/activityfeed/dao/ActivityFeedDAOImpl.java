/*
 * Concrete activity feed DAO. Each init overload builds a QMActivityFeed from the DAO's database
 * context and manager: empty, from a cursor (optionally at a position), or from a string or
 * numeric id. No listing cursor is provided. isUserGalleryInFeed checks the ConferenceDB
 * ActivityFeed table for an active user-gallery row.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class ActivityFeedDAOImpl extends ActivityFeedDAO {

	public ActivityFeedDAOImpl(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
		super(context, qmLocaleAccessor, qmDatabaseManager);
	}

	@Override
	public QMActivityFeed init() {
		return new QMActivityFeed(getDbContext(), getDBManager());
	}

	@Override
	public QMActivityFeed init(Cursor cursor) {
		return new QMActivityFeed(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMActivityFeed init(Cursor cursor, int position) {
		return new QMActivityFeed(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMActivityFeed init(String id) {
		return new QMActivityFeed(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMActivityFeed init(long identifierId) {
		return new QMActivityFeed(getDbContext(), getDBManager(), identifierId);
	}

	@Override
	public Cursor getListingData() {
		return null;
	}

	@Override
	public boolean isUserGalleryInFeed() {
		// All three where clauses must hold: entityTableName Gallerys, entityId userGallery and
		// qmActive 1. Any one matching row is enough.
		Cursor dsCursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("ActivityFeed")
				.setWhereClause("entityTableName", "Gallerys")
				.setWhereClause("entityId", "userGallery")
				.setWhereClause("qmActive", "1")
				.execute();
		// A null cursor counts as no gallery. The cursor is closed before returning, whatever the
		// count.
		boolean isGalleryExists = dsCursor != null && dsCursor.getCount() > 0;
		if (dsCursor != null) {
			dsCursor.close();
		}
		return isGalleryExists;
	}
}
