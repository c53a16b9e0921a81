/*
 * Builds queries against the Beacons table of ConferenceDB and wraps their cursors in QMBeacon
 * objects. Every query here filters on qmActive equal to "1", so inactive rows never reach
 * callers. The init overloads forward to the matching QMBeacon constructor with this DAO's context
 * and database manager.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BeaconDAOImpl extends BeaconDAO {
    
    public BeaconDAOImpl(QMContext dbContext, QMLocaleAccessor localeProvider, QMDatabaseManager databaseManager) {
        super(dbContext, localeProvider, databaseManager);
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), QMBeacon.DB_NAME)
                .setSelect("*")
                .setFrom(QMBeacon.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public QMBeacon getBeaconFromIds(String uuid, String major, String minor) {
        // The uuid comparison ignores case, while major and minor go through the ordinary where
        // clause as the strings given.
        Cursor cursor = createQuery(getDbContext(), QMBeacon.DB_NAME)
                .setSelect("*")
                .setFrom(QMBeacon.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereNoCaseClause(QMBeacon.Uuid, uuid)
                .setWhereClause(QMBeacon.MajorNumber, major)
                .setWhereClause(QMBeacon.MinorNumber, minor)
                .execute();
        
        // The whole cursor goes to the QMBeacon cursor constructor, which reads the row; this
        // method does not check how many rows matched.
        return new QMBeacon(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMBeacon init() {
        return new QMBeacon(getDbContext(), getDBManager());
    }

    @Override
    public QMBeacon init(Cursor cursor) {
        return new QMBeacon(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMBeacon init(Cursor cursor, int row) {
        return new QMBeacon(getDbContext(), getDBManager(), cursor, row);
    }

    @Override
    public QMBeacon init(String id) {
        return new QMBeacon(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMBeacon init(long id) {
        return new QMBeacon(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMBeacon getBeaconFromId(String beaconId) {
        // Matches on the beaconId column, not the local or cloud id that the init overloads take.
        Cursor cursor = createQuery(getDbContext(), QMBeacon.DB_NAME)
            .setSelect("*")
            .setFrom(QMBeacon.TABLE_NAME)
            .setWhereClause("qmActive", "1")
            .setWhereClause(QMBeacon.BeaconId, beaconId)
            .execute();
        
        return new QMBeacon(getDbContext(), getDBManager(), cursor);
    }
	

    
}
