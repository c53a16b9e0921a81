/*
 * Abstract data-access base for live-insight rows. It passes its context, locale accessor and
 * database manager up to QMBaseDAO, and it requires subclasses to supply one extra query that
 * returns the active rows for an event.
 */
package com.dralatix.conference.liveinsights.dao;

import android.database.Cursor;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class LiveInsightsDAO extends QMBaseDAO<QMLiveInsight>{

    public LiveInsightsDAO(QMContext context, QMLocaleAccessor localeLoader, QMDatabaseManager databaseManager) {
        super(context, localeLoader, databaseManager);
    }

    public abstract Cursor getLivePollForEvent(String eventId);

}
