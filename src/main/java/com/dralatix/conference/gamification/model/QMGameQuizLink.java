/*
 * Maps one GameQuizLinks row in ConferenceDB, which pairs a game activity id with a survey session
 * id. Accessors go through the inherited data mapper, and constructors forward to QMObject.
 * GameCenterDAOImpl.initQuizLink selects a row by surveySessionId and active flag, then wraps the
 * cursor in this type.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGameQuizLink extends QMObject {

	public static final String TABLE_NAME = "GameQuizLinks";

	/**
	 * Column names. SurveySessionId is the key the DAO filters on, and GameActivityId holds the
	 * related activity's id.
	 */
	public static final String GameQuizLinkId = "gameQuizLinkId";
	public static final String GameActivityId = "gameActivityId";
	public static final String SurveySessionId = "surveySessionId";

	/**
	 * Constructors pass their arguments unchanged to QMObject.
	 */
	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager manager,
			Cursor objectCursor) {
		super(dbContext, manager, objectCursor);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager manager,
			Cursor objectCursor, int cachePosition) {
		super(dbContext, manager, objectCursor, cachePosition);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager manager,
			String guid) {
		super(dbContext, manager, guid);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager manager,
			long rowId) {
		super(dbContext, manager, rowId);
	}

	public QMGameQuizLink(QMDBContext dbContext, QMDatabaseManager manager,
			QMDatabaseDataMapper data) {
		super(dbContext, manager, data);
	}

	/**
	 * Database and table names tell QMObject where this row lives.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return QMGameQuizLink.TABLE_NAME;
	}

	public String getGameQuizLinkId() {
		return getDataMapper().getString(QMGameQuizLink.GameQuizLinkId);
	}

	public void setGameQuizLinkId(String gameQuizLinkId) {
		getDataMapper().setValue(QMGameQuizLink.GameQuizLinkId,
				gameQuizLinkId);
	}

	public String getGameActivityId() {
		return getDataMapper().getString(QMGameQuizLink.GameActivityId);
	}

	public void setGameActivityId(String gameActivityId) {
		getDataMapper().setValue(QMGameQuizLink.GameActivityId,
				gameActivityId);
	}

	/**
	 * Reads the column the DAO matches against its objectId argument.
	 */
	public String getSurveySessionId() {
		return getDataMapper().getString(QMGameQuizLink.SurveySessionId);
	}

	public void setSurveySessionId(String surveySessionId) {
		getDataMapper().setValue(QMGameQuizLink.SurveySessionId,
				surveySessionId);
	}
}
