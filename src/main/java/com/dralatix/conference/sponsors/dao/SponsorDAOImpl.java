/*
 * Concrete sponsor DAO. Each init overload builds a QMSponsor tied to this DAO's database context
 * and manager: blank, or loaded from a cursor, a cursor position, a string id or a database id.
 * Both queries read the Sponsors table of ConferenceDB, keep only rows whose qmActive is "1", and
 * use the same sort order. The filter query also adds a substring match on company.
 */
package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SponsorDAOImpl extends SponsorDAO {

    public SponsorDAOImpl(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(context, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMSponsor init() {
        return new QMSponsor(getDbContext(), getDBManager());
    }

    @Override
    public QMSponsor init(Cursor cursor) {
        return new QMSponsor(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSponsor init(Cursor cursor, int position) {
        return new QMSponsor(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSponsor init(String id) {
        return new QMSponsor(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSponsor init(long databaseId) {
        return new QMSponsor(getDbContext(), getDBManager(), databaseId);
    }

    @Override
    public Cursor getListingData() {
        // Sorting by type order and then type, ignoring case, keeps each type's rows together, so
        // the adapters' headers form one run per type. Within a type, rows follow sortOrder, then
        // company name.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSponsor.TABLE_NAME)
                .setWhereClause(QMSponsor.QmActive,"1")
                .setOrderBy(QMSponsor.SponsorTypeOrder,QMDatabaseQuery.noCase(QMSponsor.SponsorType), QMSponsor.SortOrder,QMDatabaseQuery.noCase(QMSponsor.Company))
                .execute();
    }

    @Override
    public Cursor getSponsorsListFilterByName(String sponsorFilterText) {
        // quotes are doubled so the filter text stays inside the SQL string literal
        String escapedFilterText = sponsorFilterText == null ? null : sponsorFilterText.replace("'", "''");
        // In the format, %% prints a literal percent sign, so the filter text ends up between LIKE
        // wildcards. For example, "acme" becomes company like '%acme%', which matches any company
        // name containing acme.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSponsor.TABLE_NAME)
                .setWhereClause(QMSponsor.QmActive,"1")
                .setWhere(String.format("company like '%%%s%%' ", escapedFilterText))
                .setOrderBy(QMSponsor.SponsorTypeOrder,QMDatabaseQuery.noCase(QMSponsor.SponsorType), QMSponsor.SortOrder, QMDatabaseQuery.noCase(QMSponsor.Company))
                .execute();
    }
}
