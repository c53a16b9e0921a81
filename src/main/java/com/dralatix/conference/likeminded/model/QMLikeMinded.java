/*
 * Maps one row of the LikeMinded table in ConferenceDB; the adapter shows each such row as one
 * like-minded set. The static strings are column names, and the accessors go through the inherited
 * data mapper keyed by them. The constructors pass straight to QMObject for each way of loading a
 * row.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMLikeMinded extends QMObject {

	public static final String TABLE_NAME = "LikeMinded";
	public static final String SortOrder = "sortOrder";
	@QMTestColumn(type = String.class)
	public static final String Description = "description";
	public static final String Name = "name";
	@QMTestColumn(type = String.class)
	public static final String LikeMindedId = "likeMindedId";


	public QMLikeMinded(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMLikeMinded(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor c) {
		super(dbContext, databaseManager, c);
	}

	public QMLikeMinded(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor c, int columnIndex) {
		super(dbContext, databaseManager, c, columnIndex);
	}

	public QMLikeMinded(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
		super(dbContext, databaseManager, objectId);
	}

	public QMLikeMinded(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
		super(dbContext, databaseManager, id);
	}

	public QMLikeMinded(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}

	public String getLikeMindedId(){
		return getDataMapper().getString(LikeMindedId);
	}
	public void setLikeMindedId(String likeMindedId){
		getDataMapper().setValue(LikeMindedId, likeMindedId);
	}

	public String getName(){
		return getDataMapper().getString(Name);
	}
	public void setName(String name){
		getDataMapper().setValue(Name, name);
	}

	public String getDescription(){
		return getDataMapper().getString(Description);
	}
	public void setDescription(String description){
		getDataMapper().setValue(Description, description);
	}

	public int getSortOrder(){
		// Read as an int; getListingData and getNumberOfSets sort active rows by this column.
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
		// The DAO's listing and count queries name this same database.
		return "ConferenceDB";
	}

}
