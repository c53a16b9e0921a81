/*
 * Declares the message-specific data access for QMMessage on top of the generic QMBaseDAO. It
 * covers building a message from server JSON, loading one by message id and folder, reading folder
 * listings and search results as cursors, and counting unread messages for an attendee.
 * MessageDAOImpl supplies the SQL, and MessagingNetworkHelperImpl uses this type to store fetched
 * messages.
 */
package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class MessageDAO extends QMBaseDAO<QMMessage> {

    public MessageDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager manager) {
        super(context, localeAccessor, manager);
    }

    public abstract QMMessage init(JSONObject jsonObject, String folderType) throws UnknownTableColumnException;

    public abstract QMMessage init(String messageId, String folderType);

    public abstract Cursor getMessagesFrom(String folderType, String currentAttendeeId);

    public abstract Cursor getMessagesListFilterByUniversalFilter(String folderType, String universalSearchText, String currentAttendeeId);

    public abstract int getNumberOfUnreadMessages(String currentAttendeeId);
}
