/*
 * Maps one row of the Messages table in the UserInfoDB database to a QMObject. Every property is
 * read and written through the inherited data mapper, keyed by the column-name constants below.
 * MessageDAOImpl uses those same constants to build its SQL, so a constant, the stored column and
 * the queries must agree. The constructors pass straight to QMObject and differ only in where the
 * row data comes from: nothing, a cursor, a cursor index, an id, or an existing mapper.
 */
package com.dralatix.conference.messaging.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMessage extends QMObject {

    /**
     * Used both by getTableName and as the FROM target of every DAO query.
     */
    public final static String TABLE_NAME = "Messages";
    /**
     * Each constant is a data mapper key and also a raw SQL column name in MessageDAOImpl, so
     * renaming one changes both the stored column and the queries.
     */
    public final static String MessageId = "messageId";
    public final static String SenderId = "senderId";
    public final static String RecipientId = "recipientId";
    public final static String Subject = "subject";
    public final static String Body = "body";
    public final static String SentTime = "sentTime";
    public final static String SenderName = "senderName";
    public final static String RecipientName = "recipientName";
    /**
     * Stored through setValue with a boolean; the unread count query compares this column with the
     * text 0.
     */
    public final static String IsRead = "isRead";
    /**
     * Kept as a string rather than a boolean; inbox queries treat the value 1 as a message sent to
     * everyone.
     */
    public final static String IsMassMessage = "isMassMessage";
    public final static String SortOrder = "sortOrder";
    public final static String FolderType = "folderType";


    public QMMessage(QMDBContext dbContext, QMDatabaseManager database) {
        super(dbContext, database);
    }

    /**
     * Reads the row at the cursor's current position; MessageDAOImpl.init(String, String) moves to
     * the first row before calling this.
     */
    public QMMessage(QMDBContext dbContext, QMDatabaseManager database, Cursor cursor) {
        super(dbContext, database, cursor);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseManager database, Cursor cursor, int index) {
        super(dbContext, database, cursor, index);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseManager database, String id) {
        super(dbContext, database, id);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseManager database, long id) {
        super(dbContext, database, id);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseManager database, QMDatabaseDataMapper dataMapper) {
        super(dbContext, database, dataMapper);
    }

    public String getMessageId() {
        return getDataMapper().getString(MessageId);
    }

    public void setMessageId(String messageId) {
        getDataMapper().setValue(MessageId, messageId);
    }

    public String getSenderId() {
        return getDataMapper().getString(SenderId);
    }

    public void setSenderId(String senderId) {
        getDataMapper().setValue(SenderId, senderId);
    }

    public String getRecipientId() {
        return getDataMapper().getString(RecipientId);
    }

    /**
     * Writes the same recipientId column that getRecipientId reads and that the inbox queries
     * filter on.
     */
    public void setReceipientId(String receipientId) {
        getDataMapper().setValue(RecipientId, receipientId);
    }

    public String getSubject() {
        return getDataMapper().getString(Subject);
    }

    public void setSubject(String subject) {
        getDataMapper().setValue(Subject, subject);
    }

    public String getBody() {
        return getDataMapper().getString(Body);
    }

    public void setBody(String body) {
        getDataMapper().setValue(Body, body);
    }

    public String getSentTime() {
        return getDataMapper().getString(SentTime);
    }

    public void setSentTime(String sentTime) {
        getDataMapper().setValue(SentTime, sentTime);
    }

    public String getSenderName() {
        return getDataMapper().getString(SenderName);
    }

    public void setSenderName(String senderName) {
        getDataMapper().setValue(SenderName, senderName);
    }

    public String getReceipientName() {
        return getDataMapper().getString(RecipientName);
    }

    public void setReceipientName(String receipientName) {
        getDataMapper().setValue(RecipientName, receipientName);
    }

    /**
     * Read through getBoolean, while the queries compare the stored column with 0.
     */
    public boolean getIsRead() {
        return getDataMapper().getBoolean(IsRead);
    }

    public void setIsRead(boolean isRead) {
        getDataMapper().setValue(IsRead, isRead);
    }

    public String getIsMassMessage() {
        return getDataMapper().getString(IsMassMessage);
    }

    public void setIsMassMessage(String isMassMessage) {
        getDataMapper().setValue(IsMassMessage, isMassMessage);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        // The int is boxed to an Integer before it is handed to the mapper.
        getDataMapper().setValue(SortOrder, Integer.valueOf(sortOrder));
    }

    public String getFolderType() {
        return getDataMapper().getString(FolderType);
    }

    public void setFolderType(String folderType) {
        getDataMapper().setValue(FolderType, folderType);
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
