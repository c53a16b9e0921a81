/*
 * Declares the gamification data-access contract on top of QMBaseDAO typed to QMGameInstruction.
 * Subclasses load a game activity or quiz link by an object id, return cursors over game
 * instructions, and build a leaderboard attendee from a JSON object. The constructor only forwards
 * the context, locale accessor and database manager to the base class.
 */
package com.dralatix.conference.gamification.dao;

import android.database.Cursor;

import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class GameCenterDAO extends QMBaseDAO<QMGameInstruction> {

	public GameCenterDAO(QMContext context, QMLocaleAccessor localeAccessor,
			QMDatabaseManager manager) {
		super(context, localeAccessor, manager);
	}

	public abstract QMGameActivity initGameActivity(String objectId,
			boolean isGuid);

	public abstract QMGameQuizLink initQuizLink(String objectId, boolean isGuid);

	public abstract Cursor getGameInstructions();
	/**
	 * Varargs form; a call with no arguments receives an empty array.
	 */
	public abstract Cursor getGameInstructions(String... type);
	
	public abstract QMLeaderboardAttendee initLeaderboardAttendee(JSONObject attendee);

}
