/*
 * Builds QMMessage objects and runs SQL queries against the Messages table in the UserInfoDB
 * database. The generic init overloads pass straight to QMMessage constructors. The
 * folder-specific queries assemble a QMDatabaseQuery from column-name constants on QMMessage. Raw
 * conditions are built with String.format, so attendee ids and search text go through escapeQuotes
 * first. Inbox queries select messages sent to the attendee or sent to everyone, while any other
 * folder selects by sender.
 */
package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class MessageDAOImpl extends MessageDAO {


    public MessageDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager manager) {
        super(context, localeAccessor, manager);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public QMMessage init() {
        return new QMMessage(getDbContext(), getDBManager());
    }

    @Override
    public QMMessage init(Cursor cursor) {
        return new QMMessage(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMessage init(Cursor cursor, int index) {
        return new QMMessage(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMMessage init(String id) {
        return new QMMessage(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMessage init(long id) {
        return new QMMessage(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMessage init(JSONObject messageJSON, String folderType) throws UnknownTableColumnException {
        QMMessage message = new QMMessage(getDbContext(), getDBManager());
        message.setWithJSONObject(messageJSON);
        message.setFolderType(folderType);
        return message;
    }

    @Override
    public QMMessage init(String messageUniqueId, String folderLocation) {
        QMMessage message = null;
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause(QMMessage.FolderType, folderLocation)
                .setWhereClause(QMMessage.MessageId, messageUniqueId);

        Cursor cursor = query.execute();
        // When a row is found, the cursor is left open and positioned on it for the QMMessage
        // constructor. It is closed here only when the result is empty, and then null is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            message = init(cursor);
        } else {
            cursor.close();
        }

        return message;
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String escapeQuotes(String value) {
        // For example, O'Neil becomes O''Neil. A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public Cursor getMessagesFrom(String folderType, String currentAttendeeId) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause(QMMessage.FolderType, folderType);
        // The folder name is compared with the inbox enum name without regard to case. Any other
        // value, including the sent folder name, falls into the sender branch.
        if (folderType.equalsIgnoreCase(QMMessagingComponent.QMFolderType.QMInboxFolderType.name())) {
            // The parentheses keep the OR together so it cannot combine with the folder and active
            // conditions. A row matches when the attendee is the recipient or when isMassMessage
            // is the text 1.
            query.setWhere(String.format("(%s='%s' or %s='1')", QMMessage.RecipientId, escapeQuotes(currentAttendeeId), QMMessage.IsMassMessage));
        } else { // defaulting this to be sent
            query.setWhereClause(QMMessage.SenderId, currentAttendeeId);
        }
        query.setWhereClause("qmActive", "1")
                .setOrderBy(QMMessage.SentTime + " DESC");

        return query.execute();
    }

    @Override
    public int getNumberOfUnreadMessages(String currentAttendeeId) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("count(_id)")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause(QMMessage.IsRead, "0")
                .setWhereClause(QMMessage.FolderType, QMMessagingComponent.QMFolderType.QMInboxFolderType.name())
                .setWhere("(" + QMMessage.IsMassMessage + "='1' or " + QMMessage.RecipientId + "='" + escapeQuotes(currentAttendeeId) + "')")

                .setWhereClause("qmActive", "1");
        Cursor result = query.execute();
        // A null cursor, or one with no readable first row, yields 0.
        if (result == null) {
            return 0;
        } else if (result.getCount() > 0 && result.moveToFirst()) {
            int count = result.getInt(0);
            result.close();
            return count;
        }

        return 0;
    }

    /**
     * In the inbox search, a recipientId equal to this literal text marks a message addressed to
     * everyone.
     */
    private final String ALL_ACTIVE_USER = "All Active";
    @Override
    public Cursor getMessagesListFilterByUniversalFilter(String folderType, String universalSearchText, String currentAttendeeId) {
        String universalFilter;
        String escapedAttendeeId = escapeQuotes(currentAttendeeId);
        String escapedSearchText = escapeQuotes(universalSearchText);
        if (folderType.equals(QMMessagingComponent.QMFolderType.QMInboxFolderType.name())) {
            universalFilter = String.format("(%s = '%s'  OR %s = '%s' )",
                    QMMessage.RecipientId, escapedAttendeeId, QMMessage.RecipientId, ALL_ACTIVE_USER
            );

        } else {
            universalFilter = String.format("(%s = '%s' )",
                    QMMessage.SenderId, escapedAttendeeId
            );
        }
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(QMMessage.FolderType, folderType);

        query.setWhere(universalFilter);

        query.setWhere(String.format("(%s like '%%%s%%' OR %s like '%%%s%%' OR %s like '%%%s%%' OR %s like '%%%s%%' )",
                QMMessage.SenderName, escapedSearchText,
                QMMessage.RecipientName, escapedSearchText,
                QMMessage.Subject, escapedSearchText,
                QMMessage.Body, escapedSearchText
        ));
        query.setOrderBy(QMMessage.SentTime + " DESC");
        return query.execute();

    }
}
