/*
 * Declares the data-access base for announcement targeting rows, adding a single abstract lookup
 * by announcement id on top of QMBaseDAO.
 */
package com.dralatix.conference.announcementtargetings.dao;

import android.database.Cursor;

import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class AnnouncementTargetingsDAO extends QMBaseDAO<QMAnnouncementTargeting> {
    public AnnouncementTargetingsDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Implementations return a cursor over the targeting rows that belong to the given
     * announcement.
     */
    public abstract Cursor getItemsForAnnouncement(String announcementId);
}
