/*
 * Concrete track DAO in which every init overload builds a QMTrack bound to this DAO's database
 * context and manager. A track can be built from nothing, from a cursor row, from a cursor plus
 * startingSectionIndex, or from a string or numeric id. getListingData supplies the cursor that
 * the tracks component lists.
 */
package com.dralatix.conference.tracks.dao;

import android.database.Cursor;

import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class TrackDAOCore extends TrackDAO {

	public TrackDAOCore(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor,QMDatabaseManager qmDatabaseManager, QMQuickEvent qmQuickEvent) {
		super(qmContext, qmLocaleAccessor, qmDatabaseManager, qmQuickEvent);
	}

	@Override
	public QMTrack init() {
		return new QMTrack(getDbContext(), getDBManager());
	}

	@Override
	public QMTrack init(Cursor cursor) {
		return new QMTrack(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMTrack init(Cursor cursor, int startingSectionIndex) {
		return new QMTrack(getDbContext(), getDBManager(), cursor, startingSectionIndex);
	}

	@Override
	public QMTrack init(String id) {
		return new QMTrack(getDbContext(), getDBManager(), id);
	}
	
	@Override
	public QMTrack init(long id) {
		return new QMTrack(getDbContext(), getDBManager(), id);
	}
	
	@Override
	public Cursor getListingData() {
		// Returns only tracks that are active and published and that are linked through an active
		// EventTrackLinks row to at least one active event, so tracks without a live event drop
		// out. The query comes from createLimitedVisibilityQuery with the current user's attendee
		// id, and its rows are ordered by sortOrder, then by title without regard to case.
		return createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", qmQuickEvent.getQMUserManager().getUserAttendeeId())
				.setSelect("*")
				.addDistinct()
				.setFrom("Tracks")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventTrackLinks", "trackId", "trackId")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", "EventTrackLinks", "eventId")
				.setWhereClause("Tracks.qmActive", "1")
				.setWhereClause("Tracks.publish", "1")
				.setWhereClause("EventTrackLinks.qmActive", "1")
				.setWhereClause("Events.qmActive", "1")
				.setOrderBy("Tracks.sortOrder", QMDatabaseQuery.noCase("title")).execute();
	}
}
