/*
 * Wraps one row of the Categorys table in ConferenceDB and exposes its category id, entity name,
 * title and sort order as typed accessors. These read and write through the data mapper inherited
 * from QMObject. The public column constants are shared with the category DAO, so queries and
 * accessors use the same names. Each constructor passes its source straight to QMObject: nothing,
 * a cursor, a cursor row index, an object id, a row id or a data mapper.
 */
package com.dralatix.conference.categories.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMCategoryObject extends QMObject{

	public static final String TABLE_NAME = "Categorys";
	public static final String CategoryId = "categoryId";
	public static final String EntityName = "entityName";
	public static final String SortOrder = "sortOrder";
	public static final String Title = "title";
	
	public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext,databaseManager);
	}

	public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager,cursor);
	}

	public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int row_index) {
		super(dbContext,databaseManager,cursor,row_index);
	}

	public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseManager, String qmObjectId) {
		super(dbContext,databaseManager,qmObjectId);
	}

	public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseManager, long rowId) {
		super(dbContext,databaseManager,rowId);
	}

	public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext,databaseManager, dataMapper);
	}

	public String getCategoryId() {
		return getDataMapper().getString(CategoryId);
	}
	
	public void setCategoryId(String categoryId) {
		getDataMapper().setValue(CategoryId, categoryId);
	}
	
	public String getEntityName() {
		return getDataMapper().getString(EntityName);
	}
	
	public void setEntityName(String entityName) {
		getDataMapper().setValue(EntityName, entityName);
	}
	
	public String getTitle() {
		return getDataMapper().getString(Title);
	}
	
	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	/**
	 * Read with getInt, unlike the string accessors; sortOrder is the first ordering column in the
	 * DAO's category queries.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}
	
	public void setSortOrder(int sortOrder) {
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
