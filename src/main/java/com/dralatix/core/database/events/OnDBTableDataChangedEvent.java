/*
 * Defines an immutable message saying which table of which database context changed and the
 * changed row's key, so subscribers can filter for the rows they show.
 */
package com.dralatix.core.database.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted on the QMEventBus after a row of a table was saved or deleted, so loaders showing that
 * table can reload.
 */
public class OnDBTableDataChangedEvent {

    /**
     * Names the event database the table belongs to.
     */
    public final QMDBContext dbContext;
    public final String tableName;
    /** Value of the table's key column of the changed row ("" when the table has none). */
    public final String objectId;

    public OnDBTableDataChangedEvent(QMDBContext dbContext, String tableName, String objectId) {
        this.dbContext = dbContext;
        this.tableName = tableName;
        this.objectId = objectId;
    }
}
