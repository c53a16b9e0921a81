/*
 * Maps one row of the "Photos" table in ConferenceDB onto typed accessors. These read and write
 * through the data mapper inherited from QMObject, keyed by the column-name constants. Besides
 * plain getters and setters, it picks the biggest image URL that is present, trying extra-large,
 * then large, then medium. Each constructor only forwards to QMObject, so how a photo is loaded
 * (empty, cursor row, row id, server id or existing mapper) is decided there.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.Nullable;

public class QMPhoto extends QMObject {

    public static final String TABLE_NAME = "Photos";

    public static final String PhotoId = "photoId";
    public static final String GalleryId = "galleryId";
    public static final String AttendeeId = "attendeeId";
    public static final String Status = "status";
    /**
     * Unlike the other keys, this one starts with a capital letter and contains an underscore, and
     * the accessors use it exactly as written.
     */
    public static final String Resources_id = "Resources_id";
    public static final String MediumImageUrl = "mediumImageUrl";
    public static final String LargeImageUrl = "largeImageUrl";
    /**
     * The key is "xlargeImageUrl", so the stored column uses the short form rather than the
     * constant's spelled-out name.
     */
    public static final String ExtraLargeImageUrl = "xlargeImageUrl";
    public static final String Comment = "comment";
    public static final String Created = "created";
    /**
     * getModified and setModified use this key and treat it as a long. In QMGallery, by contrast,
     * the modified value is a string column.
     */
    public static final String ModifiedTimestamp = "modifiedTimestamp";
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(context, databaseManager, cursor, index);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager, long rowId) {
        super(context, databaseManager, rowId);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager, String serverId) {
        super(context, databaseManager, serverId);
    }

    public QMPhoto(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    public String getPhotoId() {
        return getDataMapper().getString(PhotoId);
    }

    public void setPhotoId(String photoId) {
        getDataMapper().setValue(PhotoId, photoId);
    }

    public String getGalleryId() {
        return getDataMapper().getString(GalleryId);
    }

    public void setGalleryId(String galleryId) {
        getDataMapper().setValue(GalleryId, galleryId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        getDataMapper().setValue(Status, status);
    }

    /**
     * Passes the mixed-case Resources_id key unchanged to the mapper.
     */
    public String getResources_id() {
        return getDataMapper().getString(Resources_id);
    }

    public void setResources_id(String resources_id) {
        getDataMapper().setValue(Resources_id, resources_id);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(MediumImageUrl);
    }

    public void setMediumImageUrl(String mediumImageUrl) {
        getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
    }

    public String getLargeImageUrl() {
        return getDataMapper().getString(LargeImageUrl);
    }

    public void setLargeImageUrl(String largeImageUrl) {
        getDataMapper().setValue(LargeImageUrl, largeImageUrl);
    }

    public String getExtraLargeImageUrl() {
        return getDataMapper().getString(ExtraLargeImageUrl);
    }

    public void setExtraLargeImageUrl(String extraLargeImageUrl) {
        getDataMapper().setValue(ExtraLargeImageUrl, extraLargeImageUrl);
    }

    public String getComment() {
        return getDataMapper().getString(Comment);
    }

    public void setComment(String comment) {
        getDataMapper().setValue(Comment, comment);
    }

    public String getCreated() {
        return getDataMapper().getString(Created);
    }

    public void setCreated(String created) {
        getDataMapper().setValue(Created, created);
    }

    /**
     * Returns the modifiedTimestamp column through getLong, not a column named "modified".
     */
    public long getModified() {
        return getDataMapper().getLong(ModifiedTimestamp);
    }

    public void setModified(long modifiedTimestamp) {
        getDataMapper().setValue(ModifiedTimestamp, modifiedTimestamp);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Stored and returned as an int, not a boolean, so callers compare the number themselves.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

    /**
     * Tests the sizes from largest to smallest and returns the first one that TextUtility.isEmpty
     * does not reject. For example, with xlarge empty, large "a" and medium "b", it returns "a".
     * Returns null when all three are empty, so callers must handle a missing image. The chosen
     * getter runs twice, once to test and once to return.
     */
    @Nullable
    public String getLargestAvailableImageUrl() {
        if (!TextUtility.isEmpty(getExtraLargeImageUrl())) {
            return getExtraLargeImageUrl();
        } else if (!TextUtility.isEmpty(getLargeImageUrl())) {
            return getLargeImageUrl();
        } else if (!TextUtility.isEmpty(getMediumImageUrl())) {
            return getMediumImageUrl();
        }
        return null;
    }

    /**
     * Same database name as QMGallery, so photos and galleries are tied to one database.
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
