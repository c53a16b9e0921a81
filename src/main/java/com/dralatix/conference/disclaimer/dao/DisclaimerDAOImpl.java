/*
 * Concrete disclaimer DAO: it builds disclaimer objects through the matching model constructors
 * and queries the ConferenceDB database for active disclaimer rows.
 */
package com.dralatix.conference.disclaimer.dao;

import android.database.Cursor;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class DisclaimerDAOImpl extends DisclaimerDAO {

    public DisclaimerDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{
                "_id",
                "qmActive",
                QMDisclaimer.DisclaimerId,
                QMDisclaimer.Title,
                QMDisclaimer.Body,
                QMDisclaimer.Required,
        };
    }

    @Override
    public QMDisclaimer init() {
        // Creates an empty disclaimer that is not yet backed by a row; the network helper fills it
        // and saves it as a new record.
        return new QMDisclaimer(getDbContext(), getDBManager());
    }

    @Override
    public QMDisclaimer init(Cursor cursor) {
        // Reads the disclaimer from the cursor's current position; the component uses this on the
        // active-row listing.
        return new QMDisclaimer(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMDisclaimer init(Cursor cursor, int position) {
        return new QMDisclaimer(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMDisclaimer init(String id) {
        // Looks up by a string id; the network helper passes the server disclaimerId here and then
        // calls exists() to see whether a row was found.
        return new QMDisclaimer(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMDisclaimer init(long id) {
        return new QMDisclaimer(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMDisclaimer.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }
}
