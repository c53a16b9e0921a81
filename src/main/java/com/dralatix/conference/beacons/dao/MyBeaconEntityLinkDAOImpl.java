/*
 * Reads the MyBeaconEntityLinks table, which lives in UserInfoDB rather than ConferenceDB, and
 * wraps results in QMMyBeaconEntityLink objects. Listing and the attendee lookup both filter on
 * qmActive equal to "1". The init overloads forward to the matching model constructor with this
 * DAO's context and database manager.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyBeaconEntityLinkDAOImpl extends MyBeaconEntityLinkDAO {
    
    public MyBeaconEntityLinkDAOImpl(QMContext dbContext, QMLocaleAccessor localeProvider, QMDatabaseManager databaseManager) {
        super(dbContext, localeProvider, databaseManager);
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), QMMyBeaconEntityLink.DB_NAME)
                .setSelect("*")
                .setFrom(QMMyBeaconEntityLink.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public QMMyBeaconEntityLink init() {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager());
    }

    @Override
    public QMMyBeaconEntityLink init(Cursor cursor) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyBeaconEntityLink init(Cursor cursor, int row) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor, row);
    }

    @Override
    public QMMyBeaconEntityLink init(String id) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMyBeaconEntityLink init(long id) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMyBeaconEntityLink getMyBeaconEntityLink(String attendeeId, String itemId) {
        // The itemId argument is matched against the myBeaconEntityLinkId column, not beaconId,
        // and attendeeId narrows the match to one attendee's record; both are plain equality
        // clauses added alongside the active filter.
        Cursor cursor = createQuery(getDbContext(), QMMyBeaconEntityLink.DB_NAME)
            .setSelect("*")
            .setFrom(QMMyBeaconEntityLink.TABLE_NAME)
            .setWhereClause("qmActive", "1")
            .setWhereClause(QMMyBeaconEntityLink.MyBeaconEntityLinkId, itemId)
            .setWhereClause(QMMyBeaconEntityLink.AttendeeId, attendeeId)
            .execute();
        
        // The cursor goes straight to the model constructor, with no check of how many rows
        // matched.
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor);
    }


}
