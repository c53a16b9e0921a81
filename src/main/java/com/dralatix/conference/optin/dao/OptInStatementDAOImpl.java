/*
 * Concrete statements DAO. The init overloads wrap QMOptInStatement around the DAO's database
 * context and manager, and the listing query returns the active statements sorted by ascending
 * _id.
 */
package com.dralatix.conference.optin.dao;

import android.database.Cursor;

import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class OptInStatementDAOImpl extends OptInStatementDAO {

    public OptInStatementDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    @Override
    public QMOptInStatement init() {
        return new QMOptInStatement(getDbContext(), getDBManager());
    }

    @Override
    public QMOptInStatement init(Cursor cursor) {
        return new QMOptInStatement(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMOptInStatement init(Cursor cursor, int position) {
        return new QMOptInStatement(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMOptInStatement init(String id) {
        return new QMOptInStatement(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMOptInStatement init(long id) {
        return new QMOptInStatement(getDbContext(), getDBManager(), id);
    }

    /**
     * Active statements in stored order.
     */
    @Override
    public Cursor getListingData() {
        // Returns every column of the rows with qmActive = 1, ordered by ascending _id so the list
        // comes out the same on every read. The caller closes the cursor.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMOptInStatement.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderByExact("_id")
                .execute();
    }

    @Override
    public boolean hasOptInStatement() {
        // Opens its own cursor only to count rows, and closes it before returning. A null cursor
        // or zero rows gives false.
        Cursor cursor = getListingData();
        boolean hasStatement = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return hasStatement;
    }
}
