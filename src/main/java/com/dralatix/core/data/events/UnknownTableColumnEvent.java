/*
 * Invalid-state event that passes its context and message unchanged to QMInvalidStateEvent and
 * adds no state of its own.
 */
package com.dralatix.core.data.events;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;

public class UnknownTableColumnEvent extends QMInvalidStateEvent {

    public UnknownTableColumnEvent(QMContext context, String message) {
        super(context, message);
    }

}
