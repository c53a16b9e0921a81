/*
 * Adds nothing to DataUpdateEvent but its own type, which subscribers match on.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateAppArchivedEvent extends DataUpdateEvent{

    public OnDataUpdateAppArchivedEvent(QMDBContext qmdbContext) {
        super(qmdbContext);
    }

}
