/*
 * Builds QMAnnouncementTargeting objects for QMBaseDAO and queries targeting rows per
 * announcement. Every init overload creates the model from this DAO's own database context and
 * manager. getItemsForAnnouncement builds the query in ConferenceDB with the shared query builder
 * and returns the cursor from execute().
 */
package com.dralatix.conference.announcementtargetings.dao;

import android.database.Cursor;

import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class AnnouncementTargetingsDAOImpl extends AnnouncementTargetingsDAO {

    public AnnouncementTargetingsDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Each init overload passes its source (nothing, a cursor, a cursor with a position, an object
     * id or a row id) to the matching model constructor.
     */
    @Override
    public QMAnnouncementTargeting init() {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager());
    }

    @Override
    public QMAnnouncementTargeting init(Cursor cursor) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAnnouncementTargeting init(Cursor cursor, int index) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMAnnouncementTargeting init(String objectId) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMAnnouncementTargeting init(long id) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), id);
    }

    /**
     * Always returns null, so any caller of getListingData on this DAO gets no cursor and must
     * handle that.
     */
    @Override
    public Cursor getListingData() {
        return null;
    }

    /**
     * Selects every column of AnnouncementTargetings, filtering on qmActive equal to "1" and on
     * the given announcement id. Rows are ordered by announcementTargetingId, so the cursor walks
     * one announcement's rules in a stable order.
     */
    @Override
    public Cursor getItemsForAnnouncement(String announcementId) {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMAnnouncementTargeting.TABLE_NAME)
                .setWhereClause(QMAnnouncementTargeting.QmActive, "1")
                .setWhereClause(QMAnnouncementTargeting.AnnouncementId, announcementId)
                .setOrderBy(QMAnnouncementTargeting.AnnouncementTargetingId).execute();
    }
}
