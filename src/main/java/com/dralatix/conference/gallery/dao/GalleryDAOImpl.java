/*
 * Reads gallery records from the ConferenceDB Gallerys table. The init overloads build QMGallery
 * objects bound to this DAO's database context and manager, and getListingData lists published
 * galleries. Both user-gallery checks key on the fixed id userGallery: one queries the table, the
 * other inspects a record that is already loaded.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class GalleryDAOImpl extends GalleryDAO {

    /**
     * Gallery id that marks the gallery attendees can upload to; it is matched against the
     * galleryId column and against a record's object id.
     */
    public static final String USER_GALLERY_ID = "userGallery";

    public GalleryDAOImpl(QMContext context, QMLocaleAccessor locale, QMDatabaseManager dbManager) {
        super(context, locale, dbManager);
    }

    @Override
    public QMGallery init() {
        return new QMGallery(getDbContext(), getDBManager());
    }

    @Override
    public QMGallery init(Cursor cursor) {
        return new QMGallery(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMGallery init(Cursor cursor, int position) {
        return new QMGallery(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMGallery init(String guid) {
        return new QMGallery(getDbContext(), getDBManager(), guid);
    }

    @Override
    public QMGallery init(long id) {
        return new QMGallery(getDbContext(), getDBManager(), id);
    }

    /**
     * Published galleries only, sorted by sortOrder and then by title through
     * QMDatabaseQuery.noCase; the returned cursor is left open for the caller.
     */
    public Cursor getListingData() {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        query.setSelect("*")
        .setFrom("Gallerys")
        .setWhereClause("publish", "1")
        .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"));
        return query.execute();
    }

    public boolean isUserUploadEnabled() {
        boolean isEnabled = false;

        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");
        query.setSelect("Gallerys._id")
        .setFrom("Gallerys")
        .setWhereClause("Gallerys.galleryId", USER_GALLERY_ID)
        .setWhereClause("Gallerys.publish", "1");
        Cursor cursor = query.execute();

        // A null cursor counts as disabled, and any row means a published userGallery exists; the
        // cursor is closed in either case.
        if (cursor != null && cursor.getCount() > 0) {
            isEnabled = true;
        }
        if (cursor != null) {
            cursor.close();
        }

        return isEnabled;
    }

    @Override
    public boolean isUserGallery(QMGallery gallery) {
        // Needs an existing, active, published record whose object id is userGallery, so an
        // unpublished or inactive copy does not count.
        return (gallery.exists() && gallery.isActive() && gallery.getPublish() && USER_GALLERY_ID.equals(gallery.getObjectId()));
    }
}
