/*
 * Carries only the database context; subscribers tell it apart from other update events by class.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateCancelledEvent extends DataUpdateEvent {

    public OnDataUpdateCancelledEvent(QMDBContext qmdbContext) {
        super(qmdbContext);
    }

}
