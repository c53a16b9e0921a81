/*
 * Builds QMLiteral models and reads the ConferenceDB Literals table. The init overloads wrap a new
 * row, a cursor row or a stored id. getListingData returns all active rows, and
 * getLiteralStringByKey looks up one key and picks its text.
 */
package com.dralatix.conference.literals.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.literals.model.QMLiteral;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LiteralDAOImpl extends LiteralDAO {

    public LiteralDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMLiteral init() {
        return new QMLiteral(getDbContext(), getDBManager());
    }

    @Override
    public QMLiteral init(Cursor cursor) {
        return new QMLiteral(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMLiteral init(Cursor cursor, int position) {
        return new QMLiteral(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMLiteral init(String id) {
        return new QMLiteral(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMLiteral init(long id) {
        return new QMLiteral(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Only rows whose QmActive column is "1" are listed; the caller owns the returned cursor
        // and must close it.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMLiteral.TABLE_NAME)
                .setWhereClause(QMLiteral.QmActive, "1")
                .execute();
    }

    @Override
    public String getLiteralStringByKey(String literalKey) {
        // The key is passed as a bound argument, not spliced into the SQL text. LIMIT 1 takes the
        // first active match when a key appears more than once, in whatever order the database
        // returns.
        Cursor cursor = getDBManager().getQMDatabase(getDbContext(), "ConferenceDB").runQuery(
                "SELECT * FROM " + QMLiteral.TABLE_NAME + " WHERE " + QMLiteral.LiteralKey + " = ? AND "
                        + QMLiteral.QmActive + " = '1' LIMIT 1", new String[]{literalKey});
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            // The model is built from row 0 before the finally block closes the cursor.
            QMLiteral literal = init(cursor, 0);
            String value = literal.getAndroidStr();
            // A null Android text also falls back to the default, because TextUtils.isEmpty is
            // true for null as well as for an empty string.
            return TextUtils.isEmpty(value) ? literal.getDefaultStr() : value;
        } finally {
            // Closed on every path, including the early null return.
            cursor.close();
        }
    }
}
