/*
 * Declares the gallery data-access contract on top of QMBaseDAO: subclasses build gallery records
 * and answer whether user uploads are enabled and whether a given gallery is the user-upload
 * gallery.
 */
package com.dralatix.conference.gallery.dao;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class GalleryDAO extends QMBaseDAO<QMGallery> {

    public GalleryDAO(QMContext context, QMLocaleAccessor locale,
            QMDatabaseManager dbManager) {
        super(context, locale, dbManager);
    }

    public abstract boolean isUserUploadEnabled();

    public abstract boolean isUserGallery(QMGallery gallery);

}
