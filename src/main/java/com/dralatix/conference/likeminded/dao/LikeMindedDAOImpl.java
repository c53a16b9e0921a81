/*
 * Implements the like-minded DAO with query builders over two databases. Set, interest and link
 * rows come from ConferenceDB, while the attendee's picks sit in MyInterests in UserInfoDB. The
 * init overloads wrap the DAO's db context and manager into model objects, loaded from nothing, a
 * cursor row, a column, an object id or a row id. The pick queries run on UserInfoDB and reach
 * ConferenceDB.LikeMindedInterests by schema prefix. createMyLikeMindedInterest reuses a pick row
 * it finds and otherwise fills in a new one.
 */
package com.dralatix.conference.likeminded.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMLikeMindedInterestsLink;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LikeMindedDAOImpl extends LikeMindedDAO{
    private final Context context;

    public LikeMindedDAOImpl(Context context, QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
        this.context = context;
    }

    /**
     * The init overloads differ only in how the QMLikeMinded is loaded; all of them share the
     * DAO's context and manager.
     */
    @Override
    public QMLikeMinded init() {
        return new QMLikeMinded(getDbContext(), getDBManager());
    }

    @Override
    public QMLikeMinded init(Cursor c) {
        return new QMLikeMinded(getDbContext(), getDBManager(), c);
    }

    @Override
    public QMLikeMinded init(Cursor c, int columnIndex) {
        return new QMLikeMinded(getDbContext(), getDBManager(), c, columnIndex);
    }

    @Override
    public QMLikeMinded init(String objectId) {
        return new QMLikeMinded(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMLikeMinded init(long id) {
        return new QMLikeMinded(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMInterest initInterest(Cursor c) {
        return new QMInterest(getDbContext(), getDBManager(), c);
    }

    public QMInterest initInterest(String objectId){
        return new QMInterest(getDbContext(), getDBManager(), objectId);
    }

    public QMInterest initInterest(long id){
        return new QMInterest(getDbContext(), getDBManager(), id);
    }

    /**
     * Not part of the abstract DAO; createMyLikeMindedInterest uses it to get a blank pick.
     */
    public QMMyInterest initMyInterest() {
        return new QMMyInterest(getDbContext(), getDBManager());
    }

    @Override
    public QMMyInterest initMyInterest(Cursor c){
        return new QMMyInterest(getDbContext(), getDBManager(), c);
    }

    @Override
    public QMMyInterest initMyInterest(String attendeeId, String interestId){
        // Inactive rows match too, so a deactivated pick is found and can be reactivated; callers
        // check isActive() themselves.
        Cursor myInterestsCursor = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("MyInterests")
                .setWhereClause(QMMyInterest.AttendeeId, attendeeId)
                .setWhereClause(QMMyInterest.InterestId, interestId)
                .execute();
        // createMyLikeMindedInterest checks exists() on this result to tell a found row from none.
        return new QMMyInterest(getDbContext(), getDBManager(), myInterestsCursor);
    }

    @Override
    public Cursor getMyInterestListingData(String likeMindedIdId, String attendeeId){
        // The returned handle is discarded; the call is made for its effect before this query,
        // whose join names ConferenceDB by schema prefix.
        this.getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // Joins on the column name interestId, which the interest, link and pick tables all share,
        // so that only picks of interests linked to the given set remain.
        return createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom(QMMyInterest.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "ConferenceDB.LikeMindedInterests",
                        QMInterest.InterestsId)
                .setWhereClause(QMLikeMindedInterestsLink.LikeMindedId, likeMindedIdId)
                .setWhereClause(QMLikeMindedInterestsLink.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMMyInterest.AttendeeId, attendeeId)
                .setWhereClause(QMMyInterest.TABLE_NAME, "qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getMyInterestListingDataWithInactive(String likeMindedIdId, String attendeeId){
        this.getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        return createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom(QMMyInterest.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "ConferenceDB.LikeMindedInterests",
                        QMInterest.InterestsId)
                .setWhereClause(QMLikeMindedInterestsLink.LikeMindedId, likeMindedIdId)
                .setWhereClause(QMLikeMindedInterestsLink.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMMyInterest.AttendeeId, attendeeId)
                .execute();
    }

    @Override
    public int getMyInterestListingCount(String attendeeId){
        // A single COUNT(*) column, read from index 0. With no join, the unqualified qmActive
        // refers to MyInterests.
        Cursor interestsCursor  = createDatabaseQuery("UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom(QMMyInterest.TABLE_NAME)
                .setWhereClause(QMMyInterest.AttendeeId, attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();
        int ret = interestsCursor.getInt(0);
        interestsCursor.close();
        return ret;
    }

    @Override
    public Cursor getListingData() {
        // Returns active sets only, in their sortOrder.
        return createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom(QMLikeMinded.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMLikeMinded.SortOrder)
                .execute();
    }

    @Override
    public int getNumberOfSets() {
        // Uses the same table and filter as getListingData, so the count matches the number of
        // rows that listing returns.
        Cursor countCursor =  createDatabaseQuery("ConferenceDB")
                .setSelect("COUNT(*)")
                .setFrom(QMLikeMinded.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMLikeMinded.SortOrder)
                .execute();
        int numberOfItems = countCursor.getInt(0);
        countCursor.close();
        return numberOfItems;
    }

    @Override
    public Cursor getInterestListingData(String likeMindedId) {
        // Joins interests to the link table on interestId and keeps the active interests of the
        // given set, in interest sortOrder.
        return createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom(QMInterest.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMLikeMindedInterestsLink.TABLE_NAME,
                        QMInterest.InterestsId)
                .setWhereClause(QMInterest.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMLikeMindedInterestsLink.LikeMindedId, likeMindedId)
                .setOrderBy(QMInterest.SortOrder)
                .execute();
    }

    @Override
    public QMMyInterest createMyLikeMindedInterest(String interestId, String attendeeId, boolean isActive) {

        // Looking up first means a repeat pick updates the row already there rather than adding a
        // duplicate.
        QMMyInterest mMyInterest = initMyInterest(attendeeId, interestId);

        if (!mMyInterest.exists()) {
            mMyInterest = initMyInterest();
            // The id is the two strings joined, interest first: interest "42" and attendee "A9"
            // give "42A9".
            mMyInterest.setMyInterestId(interestId + attendeeId);
            mMyInterest.setAttendeeId(attendeeId);
            mMyInterest.setInterestId(interestId);
        }
        // Set in both branches, so the flag matches the caller's request; this method calls no
        // save.
        mMyInterest.setIsActive(isActive);
        return mMyInterest;
    }

    @Override
    public QMMyInterest createMyLikeMindedInterest(long interestId, String attendeeId, boolean isActive) {
        // The row id is resolved to the interest's string id, which is what pick rows store.
        QMInterest mInterest = initInterest(interestId);
        QMMyInterest myInterest = createMyLikeMindedInterest(mInterest.getInterestsId(), attendeeId, isActive);
        // The id has already been read, before the temporary interest is invalidated.
        mInterest.invalidate();
        return myInterest;
    }

    /**
     * A new builder for each query, bound to the named database and the DAO's manager.
     */
    protected QMDatabaseQuery createDatabaseQuery(String dbname) {
        return new QMDatabaseQuery(getDbContext(), dbname, getDBManager());
    }
}
