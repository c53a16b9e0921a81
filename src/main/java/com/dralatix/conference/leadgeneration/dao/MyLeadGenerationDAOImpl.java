/*
 * Concrete lead DAO. Each init variant wraps the matching QMMyLeadGeneration constructor with this
 * DAO's context and database manager. The two query methods build QMDatabaseQuery calls against
 * UserInfoDB. The pair lookup feeds its query cursor back into init(Cursor), so it returns an
 * object whether or not a row matched.
 */
package com.dralatix.conference.leadgeneration.dao;

import android.database.Cursor;

import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyLeadGenerationDAOImpl extends MyLeadGenerationDAO {

    public MyLeadGenerationDAOImpl(QMContext dbContext, QMLocaleAccessor qmLocale, QMDatabaseManager dbManager) {
        super(dbContext, qmLocale, dbManager);
    }

    @Override
    public QMMyLeadGeneration init() {
        return new QMMyLeadGeneration(getDbContext(), getDBManager());
    }

    @Override
    public QMMyLeadGeneration init(Cursor cursor) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyLeadGeneration init(Cursor cursor, int i) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), cursor, i);
    }

    /**
     * Looks up by the lead's string id; the long variant below takes the numeric record id.
     */
    @Override
    public QMMyLeadGeneration init(String myLeadGenerationId) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), myLeadGenerationId);
    }

    @Override
    public QMMyLeadGeneration init(long id) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMyLeadGeneration init(String requesteeAttendeeId, String attendeeId) {
        // All three conditions must match, so an inactive row for the same pair is not found and
        // exists() on the result is false.
        return init(createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMyLeadGeneration.TABLE_NAME)
                .setWhereClause(QMMyLeadGeneration.AttendeeId, attendeeId)
                .setWhereClause(QMMyLeadGeneration.RequesteeAttendeeId, requesteeAttendeeId)
                .setWhereClause("qmActive", "1")
                .execute());
    }

    @Override
    public Cursor getListingData() {
        // No general listing: the leads are read per attendee with getMyLeadGenerationContacts.
        return null;
    }

    @Override
    public Cursor getMyLeadGenerationContacts(String attendeeId) {
        // UserInfoDB gets ConferenceDB attached so that the leads join their Attendees rows.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // Both the lead row and the joined Attendees row must be active. Results are ordered first
        // by QMDatabaseQuery.indexLetter of the case-insensitive last name, then by sortOrder,
        // then by last and first name ignoring case.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("Attendees.*")
                .setFrom(QMMyLeadGeneration.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "ConferenceDB.Attendees",
                        "attendeeId",
                        QMMyLeadGeneration.RequesteeAttendeeId)
                .setWhereClause(QMMyLeadGeneration.TABLE_NAME, QMMyLeadGeneration.AttendeeId, attendeeId)
                .setWhereClause(QMMyLeadGeneration.TABLE_NAME, "qmActive", "1")
                .setWhereClause("Attendees", "qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(
                        QMDatabaseQuery.createParameter("Attendees", "lastName"))))
                .setOrderBy("Attendees.sortOrder",
                        QMDatabaseQuery.noCase("Attendees.lastName"),
                        QMDatabaseQuery.noCase("Attendees.firstName"))
                .execute();
    }
}
