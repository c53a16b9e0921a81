package com.dralatix.conference.pushmessaging.dao;

import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Base QuickEvent-Based wrapper for DAO Layer for PushMessage
 */
public abstract class PushMessageDAO extends QMBaseDAO<QMPushMessage> implements QMObjectTypeNameProvider {

    /**
     * Concrete subclasses decide where rows are stored and how they are read back.
     */
    public PushMessageDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Final so that every subclass reports the same type name, the push message table.
     */
    @Override
    public final String getObjectTypeName() {
        return QMPushMessage.TABLE_NAME;
    }

    /**
     * Save the internal data from DataHolder
     */
    public abstract boolean saveNotification(DataHolder holder);

    /**
     * Get a list of all saved notifications
     */
    public abstract ArrayList<QMPushMessage> getPushMessageList();
}
