/*
 * Every data update event carries a database context that subscribers read directly from the
 * public field.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Base of the data update events: names the app and locale whose data the update concerns.
 */
public abstract class DataUpdateEvent {

    /**
     * Final, so it stays the same after construction.
     */
    public final QMDBContext qmContext;

    public DataUpdateEvent(QMDBContext qmContext) {
        this.qmContext = qmContext;
    }
}
