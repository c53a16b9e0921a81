/*
 * Declares the DAO for QMMap rows on top of QMBaseDAO, adding two lookups each subclass must
 * provide: a cursor over all maps, and the map id for a record id.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MapDAO extends QMBaseDAO<QMMap>  {
	
	public MapDAO(QMContext context, QMLocaleAccessor eventLocaleManager, QMDatabaseManager databaseManager) {
		super(context, eventLocaleManager, databaseManager);
	}

	public abstract Cursor getAllMaps();

	public abstract String getMapIdByRecordId(long recordId);
	

}
