/*
 * Maps one GameInstructions row in ConferenceDB to typed accessors that read and write columns
 * through the inherited data mapper. Constructors forward to QMObject's loading forms, and
 * getDbName with getTableName name where the row lives. GameCenterDAOImpl creates these through
 * its init overloads and lists them by joining on type.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGameInstruction extends QMObject {

	public static final String TABLE_NAME = "GameInstructions";

	/**
	 * Column names. SortOrder and Title set the DAO listing order, and Type links each instruction
	 * to a GameActivity.
	 */
	public static final String GameInstructionId = "gameInstructionId";
	public static final String GameInstructionKey = "gameInstructionKey";
	public static final String Icon = "icon";
	public static final String SortOrder = "sortOrder";
	public static final String Title = "title";
	public static final String Content = "content";
	public static final String Type = "type";

	/**
	 * Each constructor forwards its arguments unchanged to QMObject. They match the DAO's init
	 * overloads one for one, plus a data-mapper form.
	 */
	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager manager,
			Cursor objectCursor) {
		super(dbContext, manager, objectCursor);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager manager,
			Cursor objectCursor, int cachePosition) {
		super(dbContext, manager, objectCursor, cachePosition);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager manager,
			String guid) {
		super(dbContext, manager, guid);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager manager,
			long rowId) {
		super(dbContext, manager, rowId);
	}

	public QMGameInstruction(QMDBContext dbContext, QMDatabaseManager manager,
			QMDatabaseDataMapper data) {
		super(dbContext, manager, data);
	}

	/**
	 * Same database as GameActivity, which the DAO's join between the two tables relies on.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return QMGameInstruction.TABLE_NAME;
	}

	public String getGameInstructionId() {
		return getDataMapper().getString(QMGameInstruction.GameInstructionId);
	}

	public void setGameInstructionId(String gameInstructionId) {
		getDataMapper().setValue(QMGameInstruction.GameInstructionId,
				gameInstructionId);
	}

	public String getGameInstructionKey() {
		return getDataMapper().getString(QMGameInstruction.GameInstructionKey);
	}

	public void setGameInstructionKey(String gameInstructionKey) {
		getDataMapper().setValue(QMGameInstruction.GameInstructionKey,
				gameInstructionKey);
	}

	public String getIcon() {
		return getDataMapper().getString(QMGameInstruction.Icon);
	}

	public void setIcon(String icon) {
		getDataMapper().setValue(QMGameInstruction.Icon, icon);
	}

	/**
	 * Stored as an int; the DAO orders listings by this column first, then by title.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(QMGameInstruction.SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(QMGameInstruction.SortOrder, sortOrder);
	}

	/**
	 * qmActive is read here as a boolean, though GameActivity reads the same column name as an
	 * int.
	 */
	public boolean getQmActive() {
		return getDataMapper().getBoolean("qmActive");
	}

	public void setQmActive(boolean qmActive) {
		getDataMapper().setValue("qmActive", qmActive);
	}

	/**
	 * Title is the second sort key in the DAO listings.
	 */
	public String getTitle() {
		return getDataMapper().getString(QMGameInstruction.Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(QMGameInstruction.Title, title);
	}

	public String getContent() {
		return getDataMapper().getString(QMGameInstruction.Content);
	}

	public void setContent(String content) {
		getDataMapper().setValue(QMGameInstruction.Content, content);
	}

	/**
	 * Type must equal a GameActivity type for the instruction to appear in the DAO listings.
	 */
	public String getType() {
		return getDataMapper().getString(QMGameInstruction.Type);
	}

	public void setType(String type) {
		getDataMapper().setValue(QMGameInstruction.Type, type);
	}
}
