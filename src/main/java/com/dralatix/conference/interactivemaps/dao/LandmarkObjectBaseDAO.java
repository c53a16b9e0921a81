/*
 * Builds and runs database queries that tie one kind of object, reached through objectDAO, to
 * landmarks on area maps through a link table whose name and object column each subclass supplies.
 * Two query builders do the joining. One starts from the object's listing query and joins the link
 * table, Landmarks and Maps. The other starts from the landmark listing query and joins the link
 * table, the object table and Maps. Both keep only active rows and published maps of type AREA.
 * The public lookups add their own WHERE clauses on top and execute, handing back a Cursor.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public abstract class LandmarkObjectBaseDAO {

	/**
	 * DAO of the linked object type; it supplies the table name, the id column, the search columns
	 * and the base listing query used by getListingDataAssociatedWithLandmarkAndMapQuery.
	 */
	protected LandmarkFilterableDAO objectDAO;
	/**
	 * Built here from the application's context and locale manager, so the subclass only passes
	 * objectDAO; it loads landmarks by id or from a cursor row and provides the landmark listing
	 * query.
	 */
	protected LandmarkDAO landmarkDAO;

	protected LandmarkObjectBaseDAO(QMQuickEvent application, QMDatabaseManager databaseManager, LandmarkFilterableDAO objectDAO) {
		this.objectDAO = objectDAO;
		landmarkDAO = new LandmarkDAOImpl(application.getQMContext(), application.getQMEventLocaleManager(), databaseManager);		
	}
	
	/**
	 * Loads the landmark by id to learn its map, then narrows the object query to that landmark id
	 * and that map id, so the cursor holds the objects linked to this one landmark.
	 */
	public Cursor getNearbyObjectsToLandmark(String landmarkId){
		QMLandmark landmark = landmarkDAO.init(landmarkId);
		QMDatabaseQuery query = getListingDataAssociatedWithLandmarkAndMapQuery();
		String mapId = landmark.getMapId();
		query.setWhereClause(QMLandmark.TABLE_NAME, QMLandmark.LandmarkId, landmarkId);
		query.setWhereClause(QMLandmark.TABLE_NAME, QMLandmark.MapId, mapId);
		if(landmark != null){
			// mapId was copied into a local string before this, so releasing the landmark does not
			// change the filter already set on the query.
			landmark.invalidate();
		}
		return query.execute();
	}
	
	/**
	 * Adds one LIKE condition per search column of the object table, grouped through setWhereOr,
	 * and adds a map filter only when mapId is non-empty; with zero search columns no text
	 * condition is added at all.
	 */
	public Cursor getNearbyObjectsToLandmarkFilteredBy(String searchText, String mapId){
		QMDatabaseQuery query = getListingDataAssociatedWithLandmarkAndMapQuery();
		// quotes are doubled so the text stays inside the SQL string literal
		String escapedText = searchText != null ? searchText.replace("'", "''") : null;
		String[] search = new String[objectDAO.getSearchColumnNames().length];
		for (int i = 0; i < search.length; i++) {
			// In String.format "%%" prints a single %, so the text is wrapped in SQL wildcards;
			// for table Exhibitors, column name and text O'Neil this gives Exhibitors.name LIKE
			// '%O''Neil%'.
			search[i] = String.format("%s.%s LIKE '%%%s%%'", objectDAO.getTableName(), objectDAO.getSearchColumnNames()[i], escapedText);
		}
		if(search.length > 0){
			query.setWhereOr(search);
		}
		if (!TextUtility.isEmpty(mapId)) {
			query.setWhereClause(QMLandmark.TABLE_NAME, QMLandmark.MapId, mapId);
		}
		return query.execute();
	}
	
	/**
	 * Works from the landmark side: keeps landmarks whose link row carries the given object id,
	 * optionally limited to one map.
	 */
	public Cursor getLandmarksByObjectId(String id, String mapId){
		QMDatabaseQuery query = getLandmarkDataAssociatedWithLandmarkAndMapQuery();
		query.setWhereClause(getLandmarkLinkTableName(), getLandmarkLinkColumnName(), id);
		if (!TextUtility.isEmpty(mapId)) {
			query.setWhereClause(QMMap.TABLE_NAME, QMMap.MapId, mapId);
		}
		return query.execute();
	}
	
	/**
	 * Asks for landmarks on every map (a null mapId skips the map filter). An empty cursor is
	 * closed and null is returned. Otherwise the first row is turned into a QMLandmark.
	 */
	public QMLandmark getFirstLandmarkByObjectId(String id){
		Cursor c = getLandmarksByObjectId(id, null);
		boolean isEmpty = (c.getCount() <= 0);
		QMLandmark landmark = null;
		if(c == null || isEmpty){
			if(isEmpty){
				c.close();
			}
			return null;
		}else{
			c.moveToFirst();
			landmark = landmarkDAO.init(c);
		}
		return landmark;
	}
	
	public QMDatabaseQuery getListingDataAssociatedWithLandmarkAndMapQuery(){
		QMDatabaseQuery query = objectDAO.getListingQuery();
		// Two-argument join of the link table on the subclass's link column, against the object
		// query's base table.
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, getLandmarkLinkTableName(), getLandmarkLinkColumnName());
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMLandmark.TABLE_NAME, QMLandmark.LandmarkId, 
						getLandmarkLinkTableName(), QMLandmark.LandmarkId);
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMMap.TABLE_NAME, QMMap.MapId, 
				QMLandmark.TABLE_NAME, QMLandmark.MapId);
		// These filters limit results to published AREA maps and to rows flagged qmActive = 1 in
		// the link, landmark and map tables.
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Type, QMMap.MapType.AREA_MAP.getText());
		query.setWhereClause(getLandmarkLinkTableName(), "qmActive", "1");
		query.setWhereClause(QMLandmark.TABLE_NAME, "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Publish, "1");
		return query;
	}
	
	public QMDatabaseQuery getLandmarkDataAssociatedWithLandmarkAndMapQuery(){
		QMDatabaseQuery query = landmarkDAO.getListingQuery();
		// Joins the link table on landmarkId, then reaches the object table through the object's
		// id column, which appears under the same name in both tables.
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, getLandmarkLinkTableName(), QMLandmark.LandmarkId);
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, objectDAO.getTableName(), 
				objectDAO.getObjectIdColumnName(), getLandmarkLinkTableName(), objectDAO.getObjectIdColumnName());
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMMap.TABLE_NAME, QMMap.MapId, 
				QMLandmark.TABLE_NAME, QMLandmark.MapId);
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Type, QMMap.MapType.AREA_MAP.getText());
		query.setWhereClause(getLandmarkLinkTableName(), "qmActive", "1");
		// Here the active flag is checked on the object table rather than on Landmarks, since
		// Landmarks is the base of this query.
		query.setWhereClause(objectDAO.getTableName(), "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Publish, "1");
		return query;
	}
	
	/**
	 * Passes through the object DAO's id column so callers need not hold objectDAO.
	 */
	public String getObjectIdColumnName(){
		return objectDAO.getObjectIdColumnName();
	}
	
	/**
	 * Table that pairs landmark ids with object ids; used in every join and in the object-id
	 * filter.
	 */
	public abstract String getLandmarkLinkTableName();
	
	/**
	 * Column of the link table that is joined to the object query and compared with the id in
	 * getLandmarksByObjectId.
	 */
	public abstract String getLandmarkLinkColumnName();
}
