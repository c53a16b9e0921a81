/*
 * Forwards only the database context to DataUpdateEvent; subscribers distinguish it by its class.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnQuickEventProjectModifiedEvent extends DataUpdateEvent{

    public OnQuickEventProjectModifiedEvent(QMDBContext qmdbContext) {
        super(qmdbContext);
    }
}
