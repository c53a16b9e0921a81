/*
 * Implements the map DAO against ConferenceDB. The init overloads each wrap a QMMap constructor
 * with this DAO's context and manager. getListingData and getAllMaps read the Maps table limited
 * to active, published AREA maps, and only the first sorts its rows. getMapIdByRecordId loads a
 * single map through init and reads its id.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class MapDAOImpl extends MapDAO {

	public MapDAOImpl(QMContext context, QMLocaleAccessor eventLocaleManager, QMDatabaseManager databaseManager) {
		super(context, eventLocaleManager, databaseManager);
	}

	@Override
	public QMMap init() {
		return new QMMap(getDbContext(), getDBManager());
	}

	@Override
	public QMMap init(Cursor cursor) {
		return new QMMap(getDbContext(),getDBManager(), cursor);
	}
	
	@Override
	public QMMap init(Cursor cursor, int position) {
		return new QMMap(getDbContext(),getDBManager(), cursor, position);
	}
	
	@Override
	public QMMap init(String id) {
		return new QMMap(getDbContext(), getDBManager(), id);
	}
	
	@Override
	public QMMap init(long recordId) {
		return new QMMap(getDbContext(), getDBManager(), recordId);
	}
	
	@Override
	public Cursor getListingData() {
		// Rows come sorted by sortOrder, and ties fall back to a case-insensitive comparison of
		// the name via noCase.
		QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
				.setSelect("*")
				.setFrom(QMMap.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(QMMap.Publish, "1")
				.setWhereClause(QMMap.Type, QMMap.MapType.AREA_MAP.getText())
				.setOrderBy(QMMap.SortOrder, QMDatabaseQuery.noCase(QMMap.Name));
		return query.execute();
	}

	@Override
	public ArrayList<QMMap> convertToList(Cursor cursor) {
		return new ArrayList<QMMap>();
	}

	/**
	 * Uses the same three filters as getListingData but sets no order, so row order is whatever
	 * the database returns.
	 */
	@Override
	public Cursor getAllMaps() {
		QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
				.setSelect("*")
				.setFrom(QMMap.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(QMMap.Publish, "1")
				.setWhereClause(QMMap.Type, QMMap.MapType.AREA_MAP.getText());	
		return query.execute();
	}

	@Override
	public String getMapIdByRecordId(long recordId) {
		String mapId = "";
		if(recordId >= 0){
			QMMap map = init(recordId);
			if(map != null){
				mapId = map.getMapId();
				map.invalidate();
			}
		}
		return mapId;
	}
	
	/**
	 * Binds this DAO's context to the base createQuery so callers pass only the database name.
	 */
	protected QMDatabaseQuery createDatabaseQuery(String databaseName){
		return super.createQuery(getDbContext(), databaseName);
	}
}
