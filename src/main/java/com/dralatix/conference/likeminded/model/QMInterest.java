/*
 * Maps one row of the Interests table in ConferenceDB. The static strings are its column names,
 * and each getter and setter reads or writes that column through the inherited data mapper. The
 * constructors pass straight to QMObject, loading from nothing, a cursor row, a cursor column, an
 * object id, a row id or an existing data mapper.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMInterest extends QMObject {

	public static final String TABLE_NAME = "Interests";
	public static final String SortOrder = "sortOrder";

	public static final String Name = "name";
	/**
	 * Its value, interestId, matches the column name in LikeMindedInterests and MyInterests, which
	 * is why the DAO joins both tables on this constant.
	 */
	public static final String InterestsId = "interestId";

	public QMInterest(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMInterest(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor c) {
		super(dbContext, databaseManager, c);
	}

	public QMInterest(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor c, int columnIndex) {
		super(dbContext, databaseManager, c, columnIndex);
	}

	public QMInterest(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
		super(dbContext, databaseManager, objectId);
	}

	public QMInterest(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
		super(dbContext, databaseManager, id);
	}

	public QMInterest(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}

	public String getInterestsId(){
		return getDataMapper().getString(InterestsId);
	}
	public void setInterestsId(String interestsId){
		getDataMapper().setValue(InterestsId, interestsId);
	}

	public String getName(){
		return getDataMapper().getString(Name);
	}
	public void setName(String name){
		getDataMapper().setValue(Name, name);
	}

	public int getSortOrder(){
		// Read as an int; the DAO orders a set's interest listing by this column.
		return getDataMapper().getInt(SortOrder);
	}
	public void setSortOrder(int sortOrder){
		getDataMapper().setValue(SortOrder, sortOrder);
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
