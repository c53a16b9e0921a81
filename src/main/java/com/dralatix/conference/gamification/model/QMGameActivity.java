/*
 * Maps one row of the GameActivity table in ConferenceDB onto typed getters and setters. Each
 * accessor reads or writes a named column through the data mapper inherited from QMObject, so the
 * class keeps no instance fields of its own. The constructors mirror QMObject's ways of loading a
 * row, and getDbName with getTableName tell the base class where that row lives. The string
 * constants double as column names for queries, such as the status and type filters in
 * GameCenterDAOImpl.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGameActivity extends QMObject {

	/**
	 * Used both by getTableName and by DAO queries that select from or join this table.
	 */
	public static final String TABLE_NAME = "GameActivity";

	/**
	 * Column names. Type is also the join key against GameInstructions.type, and Status is
	 * filtered to 1 by the DAO.
	 */
	public static final String GameActivityId = "gameActivityId";
	public static final String Name = "name";
	public static final String Points = "points";
	public static final String DayCap = "dayCap";
	public static final String TotalCap = "totalCap";
	public static final String SuccessHead = "successHead";
	public static final String SuccessBody = "successBody";
	public static final String ReachingDayCapHead = "reachingDayCapHead";
	public static final String ReachingDayCapBody = "reachingDayCapBody";
	public static final String ReachingTotalCapHead = "reachingTotalCapHead";
	public static final String ReachingTotalCapBody = "reachingTotalCapBody";
	public static final String SuccessQuizHead = "successQuizHead";
	public static final String SuccessQuizBody = "successQuizBody";
	public static final String Type = "type";
	public static final String AllowCodeMultiSubmit = "allowCodeMultiSubmit";
	public static final String AllowNonPresetCode = "allowNonPresetCode";
	public static final String Status = "status";
	public static final String ReferenceValue = "referenceValue";

	/**
	 * Forwards to QMObject with no cursor, key or mapper.
	 */
	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	/**
	 * Cursor form; GameCenterDAOImpl.initGameActivity builds activities this way.
	 */
	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager manager,
			Cursor objectCursor) {
		super(dbContext, manager, objectCursor);
	}

	/**
	 * Cursor plus cache position, forwarded unchanged to QMObject.
	 */
	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager manager,
			Cursor objectCursor, int cachePosition) {
		super(dbContext, manager, objectCursor, cachePosition);
	}

	/**
	 * Lookup by a guid string or, in the next constructor, by a numeric row id; both forward to
	 * QMObject.
	 */
	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager manager,
			String guid) {
		super(dbContext, manager, guid);
	}

	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager manager,
			long rowId) {
		super(dbContext, manager, rowId);
	}

	/**
	 * Wraps an existing data mapper instead of a cursor or key.
	 */
	public QMGameActivity(QMDBContext dbContext, QMDatabaseManager manager,
			QMDatabaseDataMapper data) {
		super(dbContext, manager, data);
	}

	/**
	 * Database and table names let QMObject locate the row. They must match the database and table
	 * the DAO queries read from.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return QMGameActivity.TABLE_NAME;
	}

	public String getGameActivityId() {
		return getDataMapper().getString(QMGameActivity.GameActivityId);
	}

	public void setGameActivityId(String gameActivityId) {
		getDataMapper().setValue(QMGameActivity.GameActivityId, gameActivityId);
	}

	public String getName() {
		return getDataMapper().getString(QMGameActivity.Name);
	}

	public void setName(String name) {
		getDataMapper().setValue(QMGameActivity.Name, name);
	}

	/**
	 * Points and the day and total caps are stored as ints and read through getInt.
	 */
	public int getPoints() {
		return getDataMapper().getInt(QMGameActivity.Points);
	}

	public void setPoints(int points) {
		getDataMapper().setValue(QMGameActivity.Points, points);
	}

	public int getDayCap() {
		return getDataMapper().getInt(QMGameActivity.DayCap);
	}

	public void setDayCap(int dayCap) {
		getDataMapper().setValue(QMGameActivity.DayCap, dayCap);
	}

	public int getTotalCap() {
		return getDataMapper().getInt(QMGameActivity.TotalCap);
	}

	public void setTotalCap(int totalCap) {
		getDataMapper().setValue(QMGameActivity.TotalCap, totalCap);
	}

	public String getSuccessHead() {
		return getDataMapper().getString(QMGameActivity.SuccessHead);
	}

	public void setSuccessHead(String successHead) {
		getDataMapper().setValue(QMGameActivity.SuccessHead, successHead);
	}

	public String getSuccessBody() {
		return getDataMapper().getString(QMGameActivity.SuccessBody);
	}

	public void setSuccessBody(String successBody) {
		getDataMapper().setValue(QMGameActivity.SuccessBody, successBody);
	}

	/**
	 * Heading and body texts come in pairs per outcome: plain success, reaching the day cap,
	 * reaching the total cap, and quiz success.
	 */
	public String getReachingDayCapHead() {
		return getDataMapper().getString(QMGameActivity.ReachingDayCapHead);
	}

	public void setReachingDayCapHead(String reachingDayCapHead) {
		getDataMapper().setValue(QMGameActivity.ReachingDayCapHead,
				reachingDayCapHead);
	}

	public String getReachingDayCapBody() {
		return getDataMapper().getString(QMGameActivity.ReachingDayCapBody);
	}

	public void setReachingDayCapBody(String reachingDayCapBody) {
		getDataMapper().setValue(QMGameActivity.ReachingDayCapBody,
				reachingDayCapBody);
	}

	public String getReachingTotalCapHead() {
		return getDataMapper().getString(QMGameActivity.ReachingTotalCapHead);
	}

	public void setReachingTotalCapHead(String reachingTotalCapHead) {
		getDataMapper().setValue(QMGameActivity.ReachingTotalCapHead,
				reachingTotalCapHead);
	}

	public String getReachingTotalCapBody() {
		return getDataMapper().getString(QMGameActivity.ReachingTotalCapBody);
	}

	public void setReachingTotalCapBody(String reachingTotalCapBody) {
		getDataMapper().setValue(QMGameActivity.ReachingTotalCapBody,
				reachingTotalCapBody);
	}

	public String getSuccessQuizHead() {
		return getDataMapper().getString(QMGameActivity.SuccessQuizHead);
	}

	public void setSuccessQuizHead(String successQuizHead) {
		getDataMapper().setValue(QMGameActivity.SuccessQuizHead,
				successQuizHead);
	}

	public String getSuccessQuizBody() {
		return getDataMapper().getString(QMGameActivity.SuccessQuizBody);
	}

	public void setSuccessQuizBody(String successQuizBody) {
		getDataMapper().setValue(QMGameActivity.SuccessQuizBody,
				successQuizBody);
	}

	public String getType() {
		return getDataMapper().getString(QMGameActivity.Type);
	}

	public void setType(String type) {
		getDataMapper().setValue(QMGameActivity.Type, type);
	}

	/**
	 * qmActive has no constant here. It is read as an int, while QMGameInstruction reads the same
	 * column name as a boolean, and the DAO filters it as the string "1".
	 */
	public int getQmActive() {
		return getDataMapper().getInt("qmActive");
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue("qmActive", qmActive);
	}

	public String getReferenceValue() {
		return getDataMapper().getString(QMGameActivity.ReferenceValue);
	}

	public void setReferenceValue(String referenceValue) {
		getDataMapper().setValue(QMGameActivity.ReferenceValue, referenceValue);
	}

	/**
	 * These two flags use the mapper's boolean accessors, unlike status and qmActive, which are
	 * ints.
	 */
	public boolean getAllowCodeMultiSubmit() {
		return getDataMapper()
				.getBoolean(QMGameActivity.AllowCodeMultiSubmit);
	}

	public void setAllowCodeMultiSubmit(boolean allowCodeMultiSubmit) {
		getDataMapper().setValue(QMGameActivity.AllowCodeMultiSubmit,
				allowCodeMultiSubmit);
	}

	public boolean getAllowNonPresetCode() {
		return getDataMapper()
				.getBoolean(QMGameActivity.AllowNonPresetCode);
	}

	public void setAllowNonPresetCode(boolean allowNonPresetCode) {
		getDataMapper().setValue(QMGameActivity.AllowNonPresetCode,
				allowNonPresetCode);
	}

	/**
	 * Only rows with status 1 are returned by the DAO queries.
	 */
	public int getStatus() {
		return getDataMapper().getInt(QMGameActivity.Status);
	}

	public void setStatus(int status) {
		getDataMapper().setValue(QMGameActivity.Status, status);
	}
}
