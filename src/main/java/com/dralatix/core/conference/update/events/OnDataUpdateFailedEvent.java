/*
 * Failure event keeping the exception given at construction for subscribers to read through
 * getException.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateFailedEvent extends DataUpdateEvent {

    private final Exception exception;

    public OnDataUpdateFailedEvent(QMDBContext qmdbContext, Exception exception) {
        super(qmdbContext);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
