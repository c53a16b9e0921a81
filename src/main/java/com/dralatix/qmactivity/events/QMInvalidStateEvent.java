/*
 * Bus event that carries a failure message together with the QMContext of the event it belongs to,
 * so the screen can tell which app the problem is in.
 */
package com.dralatix.qmactivity.events;

import com.dralatix.core.QMContext;

/**
 * Reports a state the app cannot continue from (for example an unknown table column in a server
 * reply), for the event of the given context; the open screen shows the message.
 */
public class QMInvalidStateEvent {
    public final QMContext qmContext;
    public final String message;

    public QMInvalidStateEvent(QMContext qmContext, String message) {
        this.qmContext = qmContext;
        this.message = message;
    }
}
