/*
 * Defines an immutable notice naming the database context and the database whose file was
 * replaced, so subscribers can reload data for that database.
 */
package com.dralatix.core.database.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted on the QMEventBus once a downloaded database file has replaced the live one and was
 * reopened.
 */
public class OnDatabaseSwapCompleteEvent {

    public final QMDBContext qmContext;
    public final String databaseName;

    public OnDatabaseSwapCompleteEvent(QMDBContext qmContext, String databaseName) {
        this.qmContext = qmContext;
        this.databaseName = databaseName;
    }
}
