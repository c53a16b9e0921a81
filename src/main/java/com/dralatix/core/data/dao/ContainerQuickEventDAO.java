/*
 * Abstract DAO for QMContainerQuickEvent records. On top of QMBaseDAO it declares the operations
 * the container needs: building an event from JSON, listing events as a cursor, deleting all
 * events, and looking one up by uuid.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class ContainerQuickEventDAO extends QMBaseDAO<QMContainerQuickEvent> {

    public ContainerQuickEventDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * May throw UnknownTableColumnException when the JSON maps onto a column the table lacks.
     */
    public abstract QMContainerQuickEvent init(JSONObject quickEventJSON) throws UnknownTableColumnException;

    public abstract Cursor getQuickEventsList();

    public abstract boolean deleteAll();

    /**
     * Implementations may return null, so callers must check the result.
     */
    @Nullable
    public abstract QMContainerQuickEvent getQuickEventByUuid(String mQuickEventUuid);
}
