/*
 * Another context-only DataUpdateEvent; subscribers react to its type, not to any extra data.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateNotFoundEvent extends DataUpdateEvent {

    public OnDataUpdateNotFoundEvent(QMDBContext qmdbContext) {
        super(qmdbContext);
    }

}
