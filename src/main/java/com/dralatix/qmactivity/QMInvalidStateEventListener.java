/*
 * An abstract base that only keeps the event context passed to its constructor, so subclasses
 * reacting to invalid-state events can reach it through qmContext.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;

/**
 * Bus receiver for invalid-state events of one event context.
 */
public abstract class QMInvalidStateEventListener extends QMEventBusReceiverBase {

    protected QMContext qmContext;

    public QMInvalidStateEventListener(QMContext qmContext) {
        this.qmContext = qmContext;
    }
}
