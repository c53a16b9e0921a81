/*
 * Models one row of the PushMessages table in UserInfoDB on top of QMObject. Each column name is a
 * constant, and each getter and setter reads or writes that column through the data mapper that
 * QMObject provides. setDataFromHolder copies a whole DataHolder into the mapper, which
 * PushMessageDAOImpl does before calling save(). The listing path instead creates a fresh instance
 * and sets its columns one by one from a cursor.
 */
package com.dralatix.conference.pushmessaging.model;

import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * QuickEvent-Based notification model
 */
public class QMPushMessage extends QMObject {

    /**
     * The same constant is returned by PushMessageDAO.getObjectTypeName and used as the FROM table
     * in PushMessageDAOImpl's listing query.
     */
    public static final String TABLE_NAME = "PushMessages";

    /**
     * Each constant's value is both the database column name and the key used with the data
     * mapper. The annotation records the column's Java type, which is String for every column
     * except Type.
     */
    @QMTestColumn(type=String.class)
    public static final String Uuid             = "uuid";

    @QMTestColumn(type=String.class)
    public static final String Payload          = "payload";

    @QMTestColumn(type=String.class)
    public static final String Timestamp        = "timestamp";

    @QMTestColumn(type=String.class)
    public static final String PushMessageId    = "pushMessageId";

    @QMTestColumn(type=String.class)
    public static final String Title            = "title";

    @QMTestColumn(type=String.class)
    public static final String Message          = "message";

    @QMTestColumn(type=String.class)
    public static final String SecondaryMessage = "secondaryMessage";

    @QMTestColumn(type=String.class)
    public static final String SenderName       = "senderName";

    @QMTestColumn(type=String.class)
    public static final String EventName        = "eventName";

    /**
     * Type is the only column declared as Integer; getType and setType convert it to and from int.
     */
    @QMTestColumn(type=Integer.class)
    public static final String Type             = "type";

    @QMTestColumn(type=String.class)
    public static final String Component        = "component";

    @QMTestColumn(type=String.class)
    public static final String ComponentObjectId = "componentObjectId";

    @QMTestColumn(type=String.class)
    public static final String DeeplinkUri      = "deeplinkUri";

    /**
     * Creates a message with no row id; PushMessageDAOImpl uses this constructor for new rows and
     * for rows read from a cursor.
     */
    public QMPushMessage(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    /**
     * Takes the row id of an existing row and passes it to QMObject.
     */
    public QMPushMessage(QMDBContext dbContext, QMDatabaseManager dbManager, long rowId) {
        super(dbContext, dbManager, rowId);
    }

    /**
     * This name is kept equal to the database name that PushMessageDAOImpl.getListingData queries.
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    // Uuid
    public String getUuid() {
        return getDataMapper().getString(Uuid);
    }

    public void setUuid(String value) {
        // Like the other setters, this only writes a value into the mapper; saveNotification calls
        // save() after the setters have run to store the row.
        getDataMapper().setValue(Uuid, value);
    }

    // Payload
    public String getPayload() {
        return getDataMapper().getString(Payload);
    }

    public void setPayload(String value) {
        getDataMapper().setValue(Payload, value);
    }

    // Timestamp
    public String getTimestamp() {
        return getDataMapper().getString(Timestamp);
    }

    public void setTimestamp(String value) {
        getDataMapper().setValue(Timestamp, value);
    }

    // PushMessageId
    public String getPushMessageId() {
        return getDataMapper().getString(PushMessageId);
    }

    public void setPushMessageId(String value) {
        getDataMapper().setValue(PushMessageId, value);
    }

    // Title
    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    // Message
    public String getMessage() {
        return getDataMapper().getString(Message);
    }

    public void setMessage(String value) {
        getDataMapper().setValue(Message, value);
    }

    // SecondaryMessage
    public String getSecondaryMessage() {
        return getDataMapper().getString(SecondaryMessage);
    }

    public void setSecondaryMessage(String value) {
        getDataMapper().setValue(SecondaryMessage, value);
    }

    // SenderName
    public String getSenderName() {
        return getDataMapper().getString(SenderName);
    }

    public void setSenderName(String value) {
        getDataMapper().setValue(SenderName, value);
    }

    // EventName
    public String getEventName() {
        return getDataMapper().getString(EventName);
    }

    public void setEventName(String value) {
        getDataMapper().setValue(EventName, value);
    }

    // Type
    public int getType() {
        // Reads the column through the mapper's getInt rather than getString.
        return getDataMapper().getInt(Type);
    }

    public void setType(int value) {
        // The int is boxed with Integer.valueOf before it goes to setValue, matching the Integer
        // type declared on the Type column.
        getDataMapper().setValue(Type, Integer.valueOf(value));
    }

    // Component
    public String getComponent() {
        return getDataMapper().getString(Component);
    }

    public void setComponent(String value) {
        getDataMapper().setValue(Component, value);
    }

    // ComponentObjectId
    public String getComponentObjectId() {
        return getDataMapper().getString(ComponentObjectId);
    }

    public void setComponentObjectId(String value) {
        getDataMapper().setValue(ComponentObjectId, value);
    }

    // DeeplinkUri
    public String getDeeplinkUri() {
        return getDataMapper().getString(DeeplinkUri);
    }

    public void setDeeplinkUri(String value) {
        getDataMapper().setValue(DeeplinkUri, value);
    }

    /**
     * Populate data from DataHolder
     */
    public void setDataFromHolder(DataHolder holder) {
        // Copies all thirteen values and passes each one as it stands, nulls included, so every
        // column is overwritten. The holder itself must not be null, because its fields are read
        // directly.
        this.setUuid(holder.uuid);
        this.setPayload(holder.payload);
        this.setTimestamp(holder.timestamp);
        this.setPushMessageId(holder.pushMessageId);
        this.setTitle(holder.title);
        this.setMessage(holder.message);
        this.setSecondaryMessage(holder.secondaryMessage);
        this.setSenderName(holder.senderName);
        this.setEventName(holder.eventName);
        // The holder's type arrives as 0 when its builder never set one.
        this.setType(holder.type);
        this.setComponent(holder.component);
        this.setComponentObjectId(holder.componentObjectId);
        this.setDeeplinkUri(holder.deeplinkUri);
    }
}
