/*
 * Abstract data-access base for QMActivityFeed records on QMBaseDAO, adding one query the feed
 * needs: whether the active feed holds the user gallery.
 */
package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class ActivityFeedDAO extends QMBaseDAO<QMActivityFeed>{

    public abstract boolean isUserGalleryInFeed();

    public ActivityFeedDAO(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(context, qmLocaleAccessor, qmDatabaseManager);
    }
}
