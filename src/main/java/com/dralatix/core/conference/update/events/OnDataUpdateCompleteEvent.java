/*
 * Update-complete event that also records which DataUpdateCheckUpdateType of update finished.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateCompleteEvent extends DataUpdateEvent{

    /**
     * Starts as none, but the constructor always overwrites it with the given type, even null.
     */
    public DataUpdateCheckUpdateType updateType = DataUpdateCheckUpdateType.none;

    public OnDataUpdateCompleteEvent(QMDBContext qmdbContext, DataUpdateCheckUpdateType type) {
        super(qmdbContext);
        updateType = type;
    }
}
