/*
 * Models one row of BeaconEntityLinks in ConferenceDB, pairing a beacon id with an entity named by
 * its type and its id. Getters and setters read and write the base class's data mapper under the
 * column-name constants. The link DAO uses the same constants to build its join on beaconId.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMBeaconEntityLink extends QMObject {
    
    @QMTestColumn(type = String.class)
    final public static String BeaconEntityLinkId ="beaconEntityLinkId";
    
    /**
     * The DAO joins this column to the Beacons table's beaconId, so the two must hold the same
     * identifier for a link to be found.
     */
    @QMTestColumn(type = String.class)
    final public static String BeaconId ="beaconId";
    
    /**
     * entityName and entityId together name the linked item; both are kept as plain strings with
     * no checks here.
     */
    @QMTestColumn(type = String.class)
    final public static String EntityName ="entityName";
    
    @QMTestColumn(type = String.class)
    final public static String EntityId ="entityId";

    final public static String TABLE_NAME = "BeaconEntityLinks";
    
    final public static String DB_NAME = "ConferenceDB";

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor inflatedCursor) {
        super(dbContext, databaseManager, inflatedCursor);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor inflatedCursor, int inflateRow) {
        super(dbContext, databaseManager, inflatedCursor, inflateRow);
    }

    /**
     * The Java type of the id, String or long, picks which of these two constructors runs.
     */
    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, String cloudId) {
        super(dbContext, databaseManager, cloudId);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, long localId) {
        super(dbContext, databaseManager, localId);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager,QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }
    
    public String getBeaconEntityLinkId() {
        return getDataMapper().getString(BeaconEntityLinkId);
    }
    
    public String getBeaconId() {
        return getDataMapper().getString(BeaconId);
    }
    
    public String getEntityName() {
        return getDataMapper().getString(EntityName);
    }
    
    public String getEntityId() {
        return getDataMapper().getString(EntityId);
    }
    
    /**
     * These setters return nothing, unlike the chainable setters of QMMyBeaconEntityLink, and they
     * only change the mapper's values.
     */
    public void setEntityId(String entityId) {
        getDataMapper().setValue(EntityId, entityId);
    }

    public void setBeaconId(String beaconId) {
        getDataMapper().setValue(BeaconId, beaconId);
    }

    public void setEntityName(String entityName) {
        getDataMapper().setValue(EntityName, entityName);
    }
    
    public void setBeaconEntityLinkId(String beaconEntityLinkId) {
        getDataMapper().setValue(BeaconEntityLinkId, beaconEntityLinkId);
    }

    /**
     * These overrides report the constants above, the same ones the DAO passes to its query
     * builders.
     */
    @Override
    public String getDbName() {
        return DB_NAME;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
