/*
 * Declares photo data access over QMBaseDAO: listing approved photos for a gallery, finding when a
 * gallery's photos last changed, and paging recent photos for the activity feed, with or without a
 * search-text filter on them.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class PhotoDAO extends QMBaseDAO<QMPhoto> {
    public PhotoDAO(QMContext context, QMLocaleAccessor locale, QMDatabaseManager dbManager) {
        super(context, locale, dbManager);
    }

    public abstract Cursor getListingData(String galleryID);
    public abstract String modifiedTimeOfGalleryBasedOnMostRecentPhoto(String galleryId);
    public abstract Cursor getRecentPhotosForActivityFeed(String gallerId, int offset, int limit);
    public abstract Cursor getRecentPhotosForActivityFeed(String gallerId, int offset, int limit, String searchText);
}
