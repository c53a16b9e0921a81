/*
 * Reads the BeaconEntityLinks table of ConferenceDB, either listing active links or finding the
 * links of the beacon whose identifiers were detected by joining to the Beacons table. The int
 * overload of the identifier lookup converts its numbers to strings and delegates to the string
 * version, so both share one query. The init overloads wrap a cursor, a row or an id in
 * QMBeaconEntityLink with this DAO's context and manager.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BeaconEntityLinkDAOImpl extends BeaconEntityLinkDAO {
    
    public BeaconEntityLinkDAOImpl(QMContext dbContext, QMLocaleAccessor localeProvider, QMDatabaseManager databaseManager) {
        super(dbContext, localeProvider, databaseManager);
    }

    @Override
    public Cursor getListingData() {
        // This lists rows of the BeaconEntityLinks table, so its cursor holds link
        // columns.
        return createQuery(getDbContext(), QMBeaconEntityLink.DB_NAME)
                .setSelect("*")
                .setFrom(QMBeaconEntityLink.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public QMBeaconEntityLink init() {
        return new QMBeaconEntityLink(getDbContext(), getDBManager());
    }

    @Override
    public QMBeaconEntityLink init(Cursor cursor) {
        return new QMBeaconEntityLink(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMBeaconEntityLink init(Cursor cursor, int row) {
        return new QMBeaconEntityLink(getDbContext(), getDBManager(), cursor, row);
    }

    @Override
    public QMBeaconEntityLink init(String id) {
        return new QMBeaconEntityLink(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMBeaconEntityLink init(long id) {
        return new QMBeaconEntityLink(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getBeaconEntitiesForIdentifiers(String uuid, int major, int minor) {
        // String.valueOf turns, for example, major 12 and minor 3 into "12" and "3", the same form
        // a caller of the string overload would pass.
        return getBeaconEntitiesForIdentifiers(uuid, String.valueOf(major), String.valueOf(minor));
    }
    
    @Override
    public Cursor getBeaconEntitiesForIdentifiers(String uuid, String major, String minor) {
        // Only link columns are selected, so no Beacons columns mix into the cursor and its rows
        // can be read as QMBeaconEntityLink. The inner join on beaconId drops links whose beacon
        // row is missing. Each table is filtered on its own qmActive, so an inactive beacon hides
        // all its links even when the links themselves are active. The uuid comparison ignores
        // case, while major and minor are matched as strings.
        return createQuery(getDbContext(), QMBeaconEntityLink.DB_NAME)
            .setSelect("BeaconEntityLinks.*")
            .setFrom(QMBeaconEntityLink.TABLE_NAME)
            .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMBeacon.TABLE_NAME, QMBeacon.BeaconId, QMBeaconEntityLink.TABLE_NAME, QMBeaconEntityLink.BeaconId)
            .setWhereNoCaseClause(QMBeacon.TABLE_NAME, QMBeacon.Uuid, uuid)
            .setWhereClause(QMBeacon.TABLE_NAME, QMBeacon.MajorNumber, major)
            .setWhereClause(QMBeacon.TABLE_NAME, QMBeacon.MinorNumber, minor)
            .setWhereClause(QMBeacon.TABLE_NAME, "qmActive", "1")
            .setWhereClause(QMBeaconEntityLink.TABLE_NAME, "qmActive", "1")
            .execute();
    }

    

}
