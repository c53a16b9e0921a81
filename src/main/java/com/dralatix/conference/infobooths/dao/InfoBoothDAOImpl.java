/*
 * Concrete info booth DAO. Each init overload builds a new QMInfoBooth from this DAO's database
 * context and manager: empty, by string key, by numeric database id, or from a cursor row.
 * getListingData runs the query that feeds the booth lists.
 */
package com.dralatix.conference.infobooths.dao;

import android.database.Cursor;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class InfoBoothDAOImpl extends InfoBoothDAO {

    public InfoBoothDAOImpl(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(context, qmLocaleAccessor, qmDatabaseManager);
    }

    public QMInfoBooth init() {
        return new QMInfoBooth(getDbContext(), getDBManager());
    }

    public QMInfoBooth init(String primaryKey) {
        return new QMInfoBooth(getDbContext(), getDBManager(), primaryKey);
    }

    @Override
    public QMInfoBooth init(long qmDatabaseId) {
        return new QMInfoBooth(getDbContext(), getDBManager(), qmDatabaseId);
    }

    public QMInfoBooth init(Cursor cursor) {
        return new QMInfoBooth(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMInfoBooth init(Cursor cursor, int position) {
        return new QMInfoBooth(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public Cursor getListingData() {
        // The database name here must match the one returned by QMInfoBooth.getDbName.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        // Adds a where clause requiring 1 in each of qmActive and publish, then orders by
        // sortOrder and ignores case on title within equal sort orders. For example, two booths
        // with sortOrder 2 titled "beta" and "Alpha" come out as Alpha, then beta.
        return query.setSelect("*")
                .setFrom(QMInfoBooth.TABLE_NAME)
                .setWhereClause(QMInfoBooth.QmActive, "1")
                .setWhereClause(QMInfoBooth.Publish, "1")
                .setOrderBy(QMInfoBooth.SortOrder, QMDatabaseQuery.noCase(QMInfoBooth.Title)).execute();
    }
}
