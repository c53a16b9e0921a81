/*
 * Builds QMOptInDescription objects in every form the base DAO asks for: blank, from the cursor's
 * current row, from a cursor position, or by string or numeric id. Each object is bound to this
 * DAO's database context and manager. The listing query returns every column of the active rows,
 * in no set order.
 */
package com.dralatix.conference.optin.dao;

import android.database.Cursor;

import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * DAO over the OptIns table (the opt-in page's title and description) of ConferenceDB.
 */
public class OptInDescriptionDAO extends QMBaseDAO<QMOptInDescription> implements QMObjectTypeNameProvider {

    public OptInDescriptionDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    @Override
    public String getObjectTypeName() {
        // The table name doubles as the object type name.
        return QMOptInDescription.TABLE_NAME;
    }

    @Override
    public QMOptInDescription init() {
        return new QMOptInDescription(getDbContext(), getDBManager());
    }

    @Override
    public QMOptInDescription init(Cursor cursor) {
        return new QMOptInDescription(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMOptInDescription init(Cursor cursor, int position) {
        return new QMOptInDescription(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMOptInDescription init(String id) {
        return new QMOptInDescription(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMOptInDescription init(long id) {
        return new QMOptInDescription(getDbContext(), getDBManager(), id);
    }

    /**
     * Active rows only.
     */
    @Override
    public Cursor getListingData() {
        // Keeps only rows with qmActive = 1. The caller owns the returned cursor and must close
        // it. QMOptInComponent.getOptInDescription reads only its first row.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMOptInDescription.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }
}
