/*
 * Active-record model of one row in the Videos table of ConferenceDB. Its public constants name
 * the columns, and each getter and setter reads or writes its column through the inherited data
 * mapper by that name, so a constant's value must match the database column exactly. The six
 * constructors only forward their arguments to QMObject.
 */
package com.dralatix.conference.videos.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMVideo extends QMObject {
	
	/**
	 * Also returned by getTableName, used by VideoDAO as the object type name and by VideoDAOImpl
	 * in its FROM clauses, so changing it moves every query.
	 */
	public final static String TABLE_NAME = "Videos";
	
	public final static String Duration = "duration";
	public final static String Title = "title";
	public final static String ImageUrl = "imageUrl";
	public final static String WP7Url = "WP7Url";
	public final static String IPhoneUrl = "iPhoneUrl";
	public final static String BlackBerryUrl = "BlackBerryUrl";
	public final static String AndroidUrl = "AndroidUrl";
	public final static String WebSiteUrl = "WebSiteUrl";
	public final static String CategoryType = "categoryType";
	/**
	 * Held as a String, while sortOrder is an int; the DAO queries sort by sortOrder, not by this
	 * column.
	 */
	public final static String CategoryOrder = "categoryOrder";
	/**
	 * First sort key of both VideoDAOImpl queries, ahead of the case-insensitive title.
	 */
	public final static String SortOrder = "sortOrder";
	/**
	 * The DAO queries keep only rows with this column equal to 1, so a row holding 0 here is left
	 * out of both listing and search.
	 */
	public final static String QmActive = "qmActive";
	
    public QMVideo(QMDBContext dbAdapter, QMDatabaseManager databaseManager) {
    	super(dbAdapter, databaseManager);
    }
    
    public QMVideo(QMDBContext dbAdapter, QMDatabaseManager databaseManager, Cursor cursor) {
    	super(dbAdapter, databaseManager, cursor);
    }
    
    public QMVideo(QMDBContext dbAdapter, QMDatabaseManager databaseManager, Cursor cursor, int fieldRange) {
    	super(dbAdapter, databaseManager, cursor, fieldRange);
    }
    
    public QMVideo(QMDBContext dbAdapter, QMDatabaseManager databaseManager, String uri) {
    	super(dbAdapter, databaseManager, uri);
    }
    
    public QMVideo(QMDBContext dbAdapter, QMDatabaseManager databaseManager, long enterprisePrimaryKey) {
    	super(dbAdapter, databaseManager, enterprisePrimaryKey);
    }
    
    public QMVideo(QMDBContext dbAdapter, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
    	super(dbAdapter, databaseManager, dataMapper);
    }
    
    public String getTitle() {
        // The value comes from the data mapper under the Title column name, and setTitle writes
        // back under the same key, so the pair always refers to one column.
        return getDataMapper().getString(Title);
    }
    
    public void setTitle(String title) {
    	getDataMapper().setValue(Title, title);
    }
    
    public int getDuration() {
        // Duration, sortOrder and qmActive are the int columns; every other accessor uses strings.
        return getDataMapper().getInt(Duration);
    }
    
    public void setDuration(int duration) {
    	getDataMapper().setValue(Duration, duration);
    }
        
    public String getImageUrl() {
        return getDataMapper().getString(ImageUrl);
    }
    
    public void setImageUrl(String imageUrl) {
    	getDataMapper().setValue(ImageUrl, imageUrl);
    }
    
    public String getWP7Url() {
        return getDataMapper().getString(WP7Url);
    }
    
    public void setWP7Url(String wP7Url) {
    	getDataMapper().setValue(WP7Url, wP7Url);
    }
    
    public String getIPhoneUrl() {
        return getDataMapper().getString(IPhoneUrl);
    }
    
    public void setIPhoneUrl(String iPhoneUrl) {
    	getDataMapper().setValue(IPhoneUrl, iPhoneUrl);
    }
    
    public String getBlackBerryUrl() {
        return getDataMapper().getString(BlackBerryUrl);
    }
    
    public void setBlackBerryUrl(String blackBerryUrl) {
    	getDataMapper().setValue(BlackBerryUrl, blackBerryUrl);
    }
    
    public String getAndroidUrl() {
        return getDataMapper().getString(AndroidUrl);
    }
    
    public void setAndroidUrl(String androidUrl) {
    	getDataMapper().setValue(AndroidUrl, androidUrl);
    }
    
    public String getWebSiteUrl() {
        return getDataMapper().getString(WebSiteUrl);
    }
    
    public void setWebSiteUrl(String webSiteUrl) {
    	getDataMapper().setValue(WebSiteUrl, webSiteUrl);
    }
    
    public String getCategoryType() {
        return getDataMapper().getString(CategoryType);
    }
    
    public void setCategoryType(String categoryType) {
    	getDataMapper().setValue(CategoryType, categoryType);
    }
    
    public String getCategoryOrder() {
        return getDataMapper().getString(CategoryOrder);
    }
    
    public void setCategoryOrder(String categoryOrder) {
    	getDataMapper().setValue(CategoryOrder, categoryOrder);
    }
    
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }
    
    public void setSortOrder(int sortOrder) {
    	getDataMapper().setValue(SortOrder, sortOrder);
    }
    
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }
    
    public void setQmActive(int qmActive) {
    	getDataMapper().setValue(QmActive, qmActive);
    }

	@Override
	public String getDbName() {
		// Must name the same database as the ConferenceDB queries in VideoDAOImpl.
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
