/*
 * Describes one table's parse failure by context, table name and message, all set once in the
 * constructor; unlike DataUpdateEvent it holds a plain QMContext and extends no base.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.QMContext;

/**
 * Posted when a table of the received data could not be parsed.
 */
public class OnDataUpdateParseFailedEvent {

    public final QMContext qmContext;
    public final String tableName;
    public final String message;

    public OnDataUpdateParseFailedEvent(QMContext qmContext, String tableName, String message) {
        this.qmContext = qmContext;
        this.tableName = tableName;
        this.message = message;
    }
}
