/*
 * Database record for a row of the ActivityFeed table in ConferenceDB, linking a feed entry id to
 * an entity by its table name and entity id. Each column-name constant is the key that the
 * accessors pass to the base data mapper: getters read a string by that key and setters write a
 * value under it. Every constructor hands its arguments unchanged to QMObject, whether empty, an
 * id, a cursor with or without an index, or an existing mapper. QMTestColumn marks each column as
 * a String.
 */
package com.dralatix.conference.activityfeed.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMActivityFeed extends QMObject {

    public static final String TABLE_NAME = "ActivityFeed";

    @QMTestColumn(type = String.class)
    public static final String ActivityFeedId = "activityFeedId";
    @QMTestColumn(type = String.class)
    public static final String EntityTableName = "entityTableName";
    @QMTestColumn(type = String.class)
    public static final String EntityId = "entityId";

    public QMActivityFeed(QMDBContext qmDBContext,
                                 QMDatabaseManager qmDatabaseManager) {
        super(qmDBContext, qmDatabaseManager);
    }

    public QMActivityFeed(QMDBContext qmDBContext,
                                 QMDatabaseManager qmDatabaseManager, long id) {
        super(qmDBContext, qmDatabaseManager, id);
    }

    public QMActivityFeed(QMDBContext qmDBContext,
                                 QMDatabaseManager qmDatabaseManager, String id) {
        super(qmDBContext, qmDatabaseManager, id);
    }

    public QMActivityFeed(QMDBContext qmDBContext,
                                 QMDatabaseManager qmDatabaseManager,
                                 Cursor cursor, int index) {
        super(qmDBContext, qmDatabaseManager, cursor, index);
    }

    public QMActivityFeed(QMDBContext qmDBContext,
                                 QMDatabaseManager qmDatabaseManager, Cursor cursor) {
        super(qmDBContext, qmDatabaseManager, cursor);
    }

    public QMActivityFeed(QMDBContext qmDBContext,
                                 QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper oldMapper) {
        super(qmDBContext, qmDatabaseManager, oldMapper);
    }

    
    public String getActivityFeedId() {
    	// Reads from the data mapper held by QMObject, so the value reflects whatever that mapper
    	// currently holds for this row.
    	return getDataMapper().getString(ActivityFeedId);
    }

    public void setActivityFeedId(String id) {
    	getDataMapper().setValue(ActivityFeedId, id);
    }

    public String getEntityTableName() {
    	return getDataMapper().getString(EntityTableName);
    }

    public void setEntityTableName(String name) {
    	getDataMapper().setValue(EntityTableName, name);
    }

    public String getEntityId() {
    	return getDataMapper().getString(EntityId);
    }

    public void setEntityId(String id) {
    	getDataMapper().setValue(EntityId, id);
    }

    
    
    
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
