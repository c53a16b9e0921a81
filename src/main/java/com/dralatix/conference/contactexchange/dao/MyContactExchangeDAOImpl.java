/*
 * Concrete data access for contact-exchange rows stored in the MyContactExchanges table of
 * UserInfoDB. The no-argument and single-argument init overloads wrap the matching
 * QMMyContactExchange constructors. init(requestee, attendee) queries for the active row linking
 * that pair and hands the cursor to init(Cursor). getMyContactExchangeContacts and
 * hasExchangedContacts both join exchange rows to ConferenceDB.Attendees on the requestee id and
 * keep only rows active on both sides; the first returns the attendee rows in sorted order, the
 * second only whether any exist.
 */
package com.dralatix.conference.contactexchange.dao;

import android.database.Cursor;

import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyContactExchangeDAOImpl extends MyContactExchangeDAO{
    /**
     * Create a new MyContactExchange DAO
     *
     * @param dbContext Database Context
     * @param qmLocale  Interface to access the configuration properties
     * @param dbManager To check out databases from
     */
    public MyContactExchangeDAOImpl(QMContext dbContext,
                                    QMLocaleAccessor qmLocale,
                                    QMDatabaseManager dbManager) {
        super(dbContext, qmLocale, dbManager);
    }

    @Override
    public QMMyContactExchange init() {
        return new QMMyContactExchange(getDbContext(), getDBManager());
    }

    @Override
    public QMMyContactExchange init(Cursor cursor) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyContactExchange init(Cursor cursor, int i) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), cursor, i);
    }

    @Override
    public QMMyContactExchange init(String mQmUid) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), mQmUid);
    }

    @Override
    public QMMyContactExchange init(long qmViewId) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), qmViewId);
    }

    /**
     * Filters on the requester (attendeeId), the requestee and qmActive = 1, so an inactive stored
     * row for the same pair is not found. The network helper calls this for each downloaded
     * contact and checks exists() on the result to choose between a full JSON fill and a note-only
     * update. The argument order is requestee first, then attendee.
     */
    @Override
    public QMMyContactExchange init(String requesteeAttendeeId, String attendeeId) {
        return init(createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom(QMMyContactExchange.TABLE_NAME)
                .setWhereClause(QMMyContactExchange.AttendeeId, attendeeId)
                .setWhereClause(QMMyContactExchange.RequesteeAttendeeId,requesteeAttendeeId)
                .setWhereClause("qmActive", "1")
                .execute());
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public Cursor getMyContactExchangeContacts(String attendeeId) {
        // Called before the query is built, and its return value is dropped; the join below
        // reaches the Attendees table as ConferenceDB.Attendees from a UserInfoDB query.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
                "UserInfoDB");
        // Selects only Attendees.*, so the returned cursor holds attendee columns, with one row
        // per active exchange whose requestee matches an active attendee; the caller owns the
        // cursor and must close it. Rows are ordered first by the indexLetter expression over the
        // case-insensitive last name, then by sortOrder, last name and first name.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("Attendees.*")
                .setFrom(QMMyContactExchange.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "ConferenceDB.Attendees",
                        "attendeeId",
                        QMMyContactExchange.RequesteeAttendeeId)
                .setWhereClause(QMMyContactExchange.TABLE_NAME,
                        QMMyContactExchange.AttendeeId, attendeeId)
                .setWhereClause(QMMyContactExchange.TABLE_NAME,
                        "qmActive", "1")
                .setWhereClause("Attendees",
                        "qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery
                        .noCase(QMDatabaseQuery.createParameter(
                                "Attendees", "lastName"))))
                .setOrderBy(
                        "Attendees.sortOrder",
                        QMDatabaseQuery.noCase("Attendees.lastName"),
                        QMDatabaseQuery.noCase("Attendees.firstName")).execute();
    }

    @Override
    public boolean hasExchangedContacts(String attendeeId) {
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(),
                "UserInfoDB");
        // Uses the same join and filters as the listing query but counts the rows, so an exchange
        // whose requestee is missing or inactive in Attendees is not counted. For example, two
        // active exchanges where one points at an inactive attendee give a count of 1 and a true
        // result.
        Cursor c = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom(QMMyContactExchange.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "ConferenceDB.Attendees",
                        "attendeeId",
                        QMMyContactExchange.RequesteeAttendeeId)
                .setWhereClause(QMMyContactExchange.TABLE_NAME,
                        QMMyContactExchange.AttendeeId, attendeeId)
                .setWhereClause("Attendees",
                        "qmActive", "1")
                .setWhereClause(QMMyContactExchange.TABLE_NAME,
                        "qmActive", "1")
                .execute();

        // COUNT(*) yields a single row, read from column 0; the cursor is closed here because it
        // never leaves the method.
        int count = c.getInt(0);
        c.close();

        return count > 0;
    }

    /**
     * Protected hook used by init(String, String), so a subclass can supply its own query for the
     * pair lookup.
     */
    protected QMDatabaseQuery createDatabaseQuery(String databaseName) {
        return createQuery(getDbContext(), databaseName);
    }

}
