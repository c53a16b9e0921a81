/*
 * Holds nothing beyond the database context passed to DataUpdateEvent; its class is the signal.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateForceUpgradeEvent extends DataUpdateEvent {

    public OnDataUpdateForceUpgradeEvent(QMDBContext qmdbContext) {
        super(qmdbContext);
    }

}
