/*
 * Declares the data access contract for the user's saved quick events: building one from a
 * container quick event, saving it for an attendee, checking and counting saved entries, and
 * turning a cursor into a mixed object list.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class MyContainerQuickEventDAO extends QMBaseDAO<QMMyContainerQuickEvent> {

    public MyContainerQuickEventDAO(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
        super(context, qmLocaleAccessor, dbManager);
    }

    public abstract QMMyContainerQuickEvent init(QMContainerQuickEvent appContainerQuickEventToAdd);

    public abstract ArrayList<Object> convertToMixedObjectList(Cursor cursor);

    public abstract boolean isMySnapEvent(String appKey);

    public abstract int countMySnapEvents(String attendeeID);

    public abstract boolean saveToMySnapEvent(QMContainerQuickEvent event, String attenedeeId);

}
