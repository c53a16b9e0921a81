/*
 * Builds ConferenceDB queries over the Photos table for listings, gallery freshness and the
 * activity feed. Every query keeps only active, approved photos that have a large or a medium
 * image URL, so anything shown has an image to load. The feed queries also join ActivityFeed and
 * Gallerys, so only photos in published, active galleries with a feed entry appear, newest
 * modification first. Optional gallery, search and paging filters are added before execute.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class PhotoDAOImpl extends PhotoDAO {

    public PhotoDAOImpl(QMContext context, QMLocaleAccessor locale,
            QMDatabaseManager dbManager) {
        super(context, locale, dbManager);
    }

    @Override
    public QMPhoto init() {
        return new QMPhoto(getDbContext(), getDBManager());
    }

    @Override
    public QMPhoto init(Cursor cursor) {
        return new QMPhoto(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMPhoto init(Cursor cursor, int position) {
        return new QMPhoto(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMPhoto init(String guid) {
        return new QMPhoto(getDbContext(), getDBManager(), guid);
    }

    @Override
    public QMPhoto init(long id) {
        return new QMPhoto(getDbContext(), getDBManager(), id);
    }

    /**
     * Covers all galleries, ordered by sortOrder and then newest created first.
     */
    @Override
    public Cursor getListingData() {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        query.setSelect("*")
        .setFrom("Photos")
        .setWhereClause("qmActive", "1")
        .setWhereClause("status", "Approved")
        .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
        .setOrderBy("sortOrder", "created DESC");
        return query.execute();
    }

    /**
     * Same filters and order as getListingData(), narrowed to a single galleryId.
     */
    @Override
    public Cursor getListingData(String galleryID) {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        query.setSelect("*")
        .setFrom("Photos")
        .setWhereClause("qmActive", "1")
        .setWhereClause("status", "Approved")
        .setWhereClause("galleryId", galleryID)
        .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
        .setOrderBy("sortOrder", "created DESC");
        return query.execute();
    }

    /**
     * Orders the gallery's qualifying photos by modifiedTimestamp descending and, when any row
     * exists, returns column 0 of the cursor as text. With no qualifying photos it returns the
     * empty string, and the cursor is closed before returning.
     */
    @Override
    public String modifiedTimeOfGalleryBasedOnMostRecentPhoto(String galleryId) {
        String mostRecentPhotoModifiedDate = "";
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        query.setSelect("modifiedTimestamp")
        .setFrom("Photos")
        .setWhereClause("status", "Approved")
        .setWhereClause("qmActive", "1")
        .setWhereClause("galleryId", galleryId)
        .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
        .setOrderBy("modifiedTimestamp DESC");
        Cursor cursor = query.execute();
        if (cursor.getCount() > 0) {
            mostRecentPhotoModifiedDate = cursor.getString(0);
        }
        cursor.close();
        return mostRecentPhotoModifiedDate;
    }

    public Cursor getRecentPhotosForActivityFeed(String galleryId,
            int offset, int limit) {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        // The inner joins drop photos that have no ActivityFeed row for their gallery
        // (entityTableName Gallerys, entityId matched to Gallerys.galleryId) and photos whose
        // gallery is not published and active. Columns carry a table name because Photos and
        // Gallerys both have qmActive and galleryId.
        query.setSelect("*")
        .setFrom("Photos")
        .setWhereClause("Photos", "status", "Approved")
        .setWhereClause("Photos", "qmActive", "1")
        .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                "ActivityFeed",
                QMDatabaseQuery.createParameter("ActivityFeed",
                        "entityTableName",
                        "Gallerys")
                + " and "
                + QMDatabaseQuery.createParameter("ActivityFeed",
                        "entityId", "Gallerys",
                        "galleryId"), true)
        .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                "Gallerys", "galleryId")
        .setWhereClause("Gallerys", "publish", "1")
        .setWhereClause("Gallerys", "qmActive", "1")
        .setWhere("(LENGTH(Photos.largeImageUrl) > 0 OR LENGTH(Photos.mediumImageUrl) > 0)")
        .setOrderBy("Photos.modifiedTimestamp DESC");

        // An empty galleryId leaves the feed spanning all galleries, which is how
        // GalleryDataSource calls it.
        if (!TextUtility.isEmpty(galleryId))
            query.setWhereClause("Photos", "galleryId",
                    galleryId);

        // Paging is applied only when offset >= 0 and limit > 0; an offset of -1 or a limit of 0
        // skips it and returns every matching row.
        if (offset >= 0 && limit > 0)
            query.setLimit(offset, limit);

        return query.execute();
    }

    /**
     * Same feed query as the three-argument overload, with an extra match on Photos.comment.
     */
    @Override
    public Cursor getRecentPhotosForActivityFeed(String galleryId, int offset,
            int limit, String searchText) {
        // single quotes are doubled so the search text stays inside the SQL string literals
        String escapedSearchText = searchText == null ? null : searchText.replace("'", "''");
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        // The nine LIKE patterns match the search text as a whole word, bounded by the start or
        // end of the comment, a space or a newline. Searching for cat matches a comment of cat, my
        // cat, or cat followed by a newline and more text, but not category or bobcat. The %%
        // sequences become % wildcards after String.format.
        query.setSelect("*")
        .setFrom("Photos")
        .setWhereClause("Photos", "status", "Approved")
        .setWhereClause("Photos", "qmActive", "1")
        .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                "ActivityFeed",
                QMDatabaseQuery.createParameter("ActivityFeed",
                        "entityTableName",
                        "Gallerys")
                + " and "
                + QMDatabaseQuery.createParameter("ActivityFeed",
                        "entityId", "Gallerys",
                        "galleryId"), true)
        .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                "Gallerys", "galleryId")
        .setWhereClause("Gallerys", "publish", "1")
        .setWhereClause("Gallerys", "qmActive", "1")
        .setWhere("(LENGTH(Photos.largeImageUrl) > 0 OR LENGTH(Photos.mediumImageUrl) > 0)")
        .setWhere(
                String.format("%1$s LIKE '%2$s' OR %1$s LIKE '%2$s %%' OR %1$s LIKE '%2$s\n%%' OR %1$s LIKE '%% %2$s' OR %1$s LIKE '%% %2$s\n%%' OR %1$s LIKE '%% %2$s %%' OR %1$s LIKE '%%\n%2$s' OR %1$s LIKE '%%\n%2$s %%' OR %1$s LIKE '%%\n%2$s\n%%'",
                        "Photos.comment",
                        escapedSearchText))
        .setOrderBy("Photos.modifiedTimestamp DESC");

        if (!TextUtility.isEmpty(galleryId))
            query.setWhereClause("Photos", "galleryId",
                    galleryId);

        if (offset >= 0 && limit > 0)
            query.setLimit(offset, limit);

        return query.execute();
    }
}
