/*
 * Wraps one row of the Twitter table in ConferenceDB. Each getter and setter reads or writes one
 * named column through the data mapper inherited from QMObject. Every constructor hands its
 * arguments unchanged to the QMObject constructor with the same parameters, whether it starts from
 * a cursor, a cursor position, an id, a mapper or column and select strings. getTableName and
 * getDbName tell that base class which table and database the row belongs to.
 */
package com.dralatix.conference.twitter.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMTwitter extends QMObject {

	public static final String TABLE_NAME = "Twitter";
	
	/**
	 * Column keys in the data mapper. The getters and setters and TwitterDAOImpl's query all refer
	 * to columns by these names.
	 */
	public static final String TwitterId = "twitterId";
	public static final String Tag = "tag";
	public static final String Type = "type";
	public static final String DateAdded = "dateAdded";
	public static final String QmActive = "qmActive";

	/**
	 * Values stored in the type column. TwitterDAOImpl compares them without regard to case.
	 */
	public static final String USERNAME = "username";
	public static final String HASHTAG = "hashtag";
	
	/**
	 * Prefixes that createTag puts before the stored tag: "from:" for a username, "#" for a
	 * hashtag.
	 */
	public static final String USERNAME_IDENTIFIER = "from:";
	public static final String HASHTAG_IDENTIFIER = "#";

	public QMTwitter(QMDBContext dbContext, QMDatabaseManager dbManager, String columns, String select) {
		super(dbContext, dbManager, columns, select);
	}

	public QMTwitter(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMTwitter(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {
		super(dbContext, dbManager, id);
	}
	
	public QMTwitter(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor result) {
		super(dbContext, dbManager, result);
	}
	
	public QMTwitter(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor result, int position) {
		super(dbContext, dbManager, result, position);
	}
	
	public QMTwitter(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
		super(dbContext, dbManager, id);
	}
	
	public QMTwitter(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMap) {
		super(dbContext, dbManager, dataMap);
	}

	public String getTwitterId() {
		return getDataMapper().getString(TwitterId);
	}

	public void setTwitterId(String twitterId) {
		getDataMapper().setValue(TwitterId, twitterId);
	}

	public String getType() {
		return getDataMapper().getString(Type);
	}

	public void setType(String type) {
		getDataMapper().setValue(Type, type);
	}

	public String getTag() {
		return getDataMapper().getString(Tag);
	}

	public void setTag(String tag) {
		getDataMapper().setValue(Tag, tag);
	}

	public String getDateAdded() {
		return getDataMapper().getString(DateAdded);
	}

	public void setDateAdded(String dateAdded) {
		getDataMapper().setValue(DateAdded, dateAdded);
	}

	/**
	 * The only column read as an int. TwitterDAOImpl's listing query keeps only rows where it
	 * equals 1.
	 */
	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive, qmActive);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}
}
