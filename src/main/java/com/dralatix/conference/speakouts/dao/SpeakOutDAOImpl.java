/*
 * Stores speak-outs in the "SpeakOuts" table of the "UserInfoDB" database. Each init builds a
 * QMSpeakOut bound to this DAO's context and database manager, either empty, from a cursor row or
 * from an id. Listing, paging, filtering and counting all keep only rows with qmActive 1 and
 * status Approved. The list queries sort by modifiedTimestamp and sentTime descending, then by
 * sortOrder. Text filters pass through escapeSqlString before they are formatted into SQL.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SpeakOutDAOImpl extends SpeakOutDAO {

    public SpeakOutDAOImpl(QMContext applicationContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(applicationContext, localeAccessor, databaseManager);
    }

    @Override
    public QMSpeakOut init() {
        return new QMSpeakOut(getDbContext(), getDBManager());
    }

    @Override
    public QMSpeakOut init(Cursor cursor) {
        return new QMSpeakOut(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSpeakOut init(Cursor cursor, int pos) {
        return new QMSpeakOut(getDbContext(), getDBManager(), cursor, pos);
    }

    @Override
    public QMSpeakOut init(String id) {
        return new QMSpeakOut(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSpeakOut init(long id) {
        return new QMSpeakOut(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Unlike the other queries, this one has no topic condition and returns every approved,
        // active speak-out.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder")
                .execute();
    }

    @Override
    public Cursor getAllTopicSpeakOutsWithLimit(String topic, int offset, int limit) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", topic)
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder");
        // A limit of zero or less skips paging and returns every match; offset 20 with limit 10
        // gives the 21st to 30th rows.
        if (limit > 0)
            query.setLimit(offset, limit);
        return query.execute();
    }

    @Override
    public Cursor getAllTopicSpeakOutsWithLimit(String topic, int offset, int limit, String filter) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", topic)
                .setWhere(String.format("%1$s LIKE '%2$s' OR " +
                                    "%1$s LIKE '%2$s %%' OR " +
                                    "%1$s LIKE '%2$s\n%%' OR " +
                                    "%1$s LIKE '%% %2$s' OR " +
                                    "%1$s LIKE '%% %2$s\n%%' OR " +
                                    "%1$s LIKE '%% %2$s %%' OR " +
                                    "%1$s LIKE '%%\n%2$s' OR " +
                                    "%1$s LIKE '%%\n%2$s %%' OR " +
                                    "%1$s LIKE '%%\n%2$s\n%%'",
                        "content",
                        escapeSqlString(filter)))
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder");
        if (limit > 0)
            query.setLimit(offset, limit);
        return query.execute();
    }

    @Override
    public Cursor getSpeakOutListFilter(String topic, String params) {
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", topic)
                .setWhereOr(String.format("content like '%%%s%%'", escapeSqlString(params)))
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder")
                .execute();
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSqlString(String value) {
        // Example: "it's" becomes "it''s"; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean hasSpeakOuts(String topic) {
        return getSpeakoutCount(topic) > 0;
    }

    @Override
    public boolean deleteAll() {
        boolean success = false;
        try {
            // Removes every row, whatever its status or qmActive. The result of runQuery is closed
            // before success is set, so a failure at any step returns false.
            getDBManager().getQMDatabase(getDbContext(), "UserInfoDB")
                .runQuery("DELETE FROM SpeakOuts")
                .close();
            success = true;
        } catch (Exception e) {
            // failure is reported through the return value
        }
        return success;
    }

    @Override
    public int getSpeakoutCount(String topicId) {
        // Uses the same conditions as the listings, so the count equals the rows an unpaged
        // getAllTopicSpeakOutsWithLimit returns for the topic.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", topicId)
                .setWhereClause("status", "Approved")
                .execute();
        // Reads the single COUNT(*) column, then closes the cursor before returning.
        int speakoutCount = cursor.getInt(0);
        cursor.close();
        return speakoutCount;
    }

}
