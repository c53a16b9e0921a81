/*
 * Implements the gamification DAO against ConferenceDB. Each lookup builds a QMDatabaseQuery
 * through the base class's createQuery, filters to rows flagged active, and executes it. The
 * result is either returned as the raw Cursor or wrapped in a model object that shares this DAO's
 * db context and manager. Instruction listings join GameInstructions to GameActivity on type, so
 * an instruction appears only while a matching activity is enabled. Leaderboard attendees are
 * built from JSON rather than read from the database.
 */
package com.dralatix.conference.gamification.dao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class GameCenterDAOImpl extends GameCenterDAO {

	public GameCenterDAOImpl(QMContext context,
			QMLocaleAccessor localeAccessor, QMDatabaseManager manager) {
		super(context, localeAccessor, manager);
	}

	/**
	 * Each init overload builds a QMGameInstruction bound to this DAO's db context and manager,
	 * from nothing, a cursor, a cursor with cache position, an object id string or a row id.
	 */
	@Override
	public QMGameInstruction init() {
		return new QMGameInstruction(this.getDbContext(), this.getDBManager());
	}

	@Override
	public QMGameInstruction init(Cursor cursor) {
		return new QMGameInstruction(this.getDbContext(), this.getDBManager(),
				cursor);
	}

	@Override
	public QMGameInstruction init(Cursor cursor, int cachePosition) {
		return new QMGameInstruction(this.getDbContext(), this.getDBManager(),
				cursor, cachePosition);
	}

	@Override
	public QMGameInstruction init(String objectId) {
		return new QMGameInstruction(this.getDbContext(), this.getDBManager(),
				objectId);
	}

	@Override
	public QMGameInstruction init(long id) {
		return new QMGameInstruction(this.getDbContext(), this.getDBManager(),
				id);
	}

	@Override
	public QMGameActivity initGameActivity(String objectId, boolean isGuid) {
		// The cursor is wrapped in a QMGameActivity without checking whether any row matched.
		QMDatabaseQuery query = this.createDatabaseQuery("ConferenceDB")
				.setSelect("*").setFrom(QMGameActivity.TABLE_NAME);

		query.setWhereClause(QMGameActivity.Status, "1").setWhereClause(
				"qmActive", "1");

		// objectId is matched against the activity type column, not an id. A null or empty value
		// skips this filter, so every enabled active activity qualifies.
		if (!TextUtils.isEmpty(objectId)) {
			query.setWhereClause(QMGameActivity.Type, objectId);
		}

		Cursor cursor = query.execute();
		QMGameActivity gameActivity = new QMGameActivity(getDbContext(),
				getDBManager(), cursor);
		return gameActivity;
	}

	@Override
	public QMGameQuizLink initQuizLink(String objectId, boolean isGuid) {
		QMDatabaseQuery query = this.createQuery(this.getDbContext(),
				"ConferenceDB").setSelect("*").setFrom(
				QMGameQuizLink.TABLE_NAME);

		// Unlike initGameActivity, objectId is applied as a surveySessionId filter even when
		// empty.
		query.setWhereClause(QMGameQuizLink.SurveySessionId, objectId)
				.setWhereClause("qmActive", "1");

		Cursor cursor = query.execute();
		QMGameQuizLink gameQuizLink = new QMGameQuizLink(getDbContext(),
				getDBManager(), cursor);
		return gameQuizLink;
	}

	@Override
	public Cursor getListingData() {
		return null;
	}

	@Override
	public Cursor getGameInstructions() {
		// Returns distinct instruction rows whose type matches a GameActivity with status 1, where
		// both the activity and the instruction have qmActive 1. Rows are ordered by sortOrder,
		// then by title passed through noCase.
		QMDatabaseQuery query = this
				.createDatabaseQuery("ConferenceDB")
				.setSelect("*").addDistinct()
				.setFrom(QMGameInstruction.TABLE_NAME)
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
						QMGameActivity.TABLE_NAME, QMGameActivity.Type,
						QMGameInstruction.Type)
				.setWhereClause(QMGameActivity.TABLE_NAME,
						QMGameActivity.Status, "1")
				.setWhereClause(QMGameActivity.TABLE_NAME,
						"qmActive", "1")
				.setWhereClause(QMGameInstruction.TABLE_NAME,
						"qmActive", "1")
				.setOrderBy(QMGameInstruction.SortOrder,
						QMDatabaseQuery.noCase(QMGameInstruction.Title));

		return query.execute();
	}
	
	@Override
	public Cursor getGameInstructions(String... type) {
		QMDatabaseQuery query = this
				.createDatabaseQuery("ConferenceDB")
				.setSelect("*").addDistinct()
				.setFrom(QMGameInstruction.TABLE_NAME)
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
						QMGameActivity.TABLE_NAME, QMGameActivity.Type,
						QMGameInstruction.Type)
				.setWhereClause(QMGameActivity.TABLE_NAME,
						QMGameActivity.Status, "1")
				.setWhereClause(QMGameActivity.TABLE_NAME,
						"qmActive", "1")
				.setWhereClause(QMGameInstruction.TABLE_NAME,
						"qmActive", "1");

		// Each type adds one not-equal condition on GameInstructions.type, so ("a", "b") drops
		// both types. No arguments leaves the query the same as the no-argument overload.
		for (String s : type) {
			query.setNotWhereClause(QMGameInstruction.TABLE_NAME, QMGameInstruction.Type, s);
		}
		
		query.setOrderBy(QMGameInstruction.SortOrder,
				QMDatabaseQuery.noCase(QMGameInstruction.Title));

		return query.execute();
	}

	/**
	 * Shorthand for createQuery bound to this DAO's db context.
	 */
	protected QMDatabaseQuery createDatabaseQuery(String dbName) {
		return this.createQuery(getDbContext(), dbName);
	}

	@Override
	public QMLeaderboardAttendee initLeaderboardAttendee(JSONObject object) {
		QMLeaderboardAttendee attendee = new QMLeaderboardAttendee(
				getDbContext(), getDBManager());
		// Keys are read in order. A missing key throws, is logged, and leaves that field and later
		// ones unset, yet the attendee is still returned.
		try {
			// The JSON attendeeId value goes into the leaderboardAttendeeId column, not
			// attendeeId.
			attendee.setLeaderboardAttendeeId(object.getString("attendeeId"));
			attendee.setFirstName(object.getString("firstName"));
			attendee.setLastName(object.getString("lastName"));
			attendee.setTotalGameScore(object.getString("totalGameScore"));
			attendee.setRank(object.getString("rank"));
		} catch (Exception e) {
			Log.e("LeaderboardAttendees", e.getMessage());
		}
		return attendee;
	}
}
