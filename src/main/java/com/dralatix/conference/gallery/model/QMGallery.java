/*
 * Maps one row of the "Gallerys" table in the ConferenceDB database onto typed getters and
 * setters. Every accessor reads or writes through the data mapper supplied by QMObject, keyed by
 * the public column-name constants, so values live in that mapper rather than in fields of this
 * class. Each constructor only forwards to QMObject. A gallery can be built empty, from a cursor
 * row, from a local row id, from a server id or around an existing mapper.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMGallery extends QMObject {

    public static final String TABLE_NAME = "Gallerys";

    /**
     * Column-name keys shared by the getters and setters, so a getter and its setter always touch
     * the same mapper entry.
     */
    public static final String GalleryId = "galleryId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String Modified = "modified";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    /**
     * The index is passed straight to QMObject, which decides how it selects a row of the cursor.
     */
    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(context, databaseManager, cursor, index);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager, long rowId) {
        super(context, databaseManager, rowId);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager, String serverId) {
        super(context, databaseManager, serverId);
    }

    public QMGallery(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    public String getGalleryId() {
        return getDataMapper().getString(GalleryId);
    }

    public void setGalleryId(String galleryId) {
        getDataMapper().setValue(GalleryId, galleryId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public void setSmallImageUrl(String smallImageUrl) {
        getDataMapper().setValue(SmallImageUrl, smallImageUrl);
    }

    public String getModified() {
        return getDataMapper().getString(Modified);
    }

    public void setModified(String modified) {
        getDataMapper().setValue(Modified, modified);
    }

    /**
     * Read with getInt rather than getString, so this column is handled as a number.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Read and written as a boolean through the mapper's boolean accessors.
     */
    public boolean getPublish() {
        return getDataMapper().getBoolean(Publish);
    }

    public void setPublish(boolean publish) {
        getDataMapper().setValue(Publish, publish);
    }

    /**
     * A fixed database name returned for every instance. QMPhoto returns the same name, so both
     * tables are tied to one database.
     */
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
