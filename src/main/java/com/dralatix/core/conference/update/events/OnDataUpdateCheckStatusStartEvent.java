/*
 * A data-only DataUpdateEvent subclass whose constructor just forwards the database context.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateCheckStatusStartEvent extends DataUpdateEvent {

    public OnDataUpdateCheckStatusStartEvent(QMDBContext qmdbContext) {
        super(qmdbContext);
    }
}
