/*
 * Models one row of the Landmarks table in ConferenceDB. Each getter and setter reads or writes
 * one column through the QMObject data mapper, keyed by the string constants.
 * LandmarkObjectBaseDAO also uses those constants to build joins and filters. The constructors
 * start an empty object or load one from a cursor row, an id, a record id or an existing data
 * mapper.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLandmark extends QMObject{

	/**
	 * Referenced by the DAOs both as a join target and as the table qualifier in WHERE clauses.
	 */
	public static final String TABLE_NAME = "Landmarks";
	
	/**
	 * Key column joined to the link tables' landmarkId columns.
	 */
	public static final String LandmarkId = "landmarkId";
	public static final String Name = "name";
	/**
	 * Joined to Maps.mapId so landmarks are tied to their map and can be filtered by map.
	 */
	public static final String MapId = "mapId";
	public static final String TableReference = "tableReference";
	public static final String TableId = "tableId";
	/**
	 * X and Y are read and written as long values through the data mapper.
	 */
	public static final String X = "x";
	public static final String Y = "y";

	public QMLandmark(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}
	
	public QMLandmark(QMDBContext dbContext, QMDatabaseManager manager, Cursor c) {
		super(dbContext, manager, c);
	}
	
	public QMLandmark(final QMDBContext dbContext, final QMDatabaseManager manager, final Cursor cursor, final int linkedTableStartPosition) {
		super(dbContext, manager, cursor, linkedTableStartPosition);
	}

	public QMLandmark(QMDBContext dbContext, QMDatabaseManager manager, String id) {
		super(dbContext, manager, id);
	}

	public QMLandmark(QMDBContext dbContext, QMDatabaseManager manager, long recordId) {
		super(dbContext, manager, recordId);
	}

	public QMLandmark(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, manager, dataMapper);
	}

	public String getLandmarkId() {
		return getDataMapper().getString(LandmarkId);
	}

	public void setLandmarkId(String landmarkId) {
		getDataMapper().setValue(LandmarkId, landmarkId);
	}

	public String getName() {
		return getDataMapper().getString(Name);
	}

	public void setName(String name) {
		getDataMapper().setValue(Name, name);
	}

	public String getMapId() {
		return getDataMapper().getString(MapId);
	}

	public void setMapId(String mapId) {
		getDataMapper().setValue(MapId, mapId);
	}
	
	public String getTableReference(){
		return getDataMapper().getString(TableReference);
	}
	
	public void setTableReference(String tableReference){
		getDataMapper().setValue(TableReference, tableReference);
	}
	
	public String getTableId(){
		return getDataMapper().getString(TableId);
	}
	
	public void setTableId(String tableId){
		getDataMapper().setValue(TableId, tableId);
	}
	
	/**
	 * Read with getLong, so the column is treated as a whole number.
	 */
	public long getX() {
		return getDataMapper().getLong(X);
	}
	
	public void setX(long x) {
		getDataMapper().setValue(X, x);
	}
	
	public long getY() {
		return getDataMapper().getLong(Y);
	}
	
	public void setY(long y) {
		getDataMapper().setValue(Y, y);
	}

	/**
	 * Matches the database name the DAOs pass to createQuery, so objects and queries use the same
	 * database.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
