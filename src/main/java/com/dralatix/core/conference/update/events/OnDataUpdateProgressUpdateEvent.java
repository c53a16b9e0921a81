/*
 * Reports update progress as a public int field; no range is enforced, so any value passes
 * through.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateProgressUpdateEvent extends DataUpdateEvent{

    public int progress;

    public OnDataUpdateProgressUpdateEvent(QMDBContext qmdbContext, int progress) {
        super(qmdbContext);
        this.progress = progress;
    }
}
