/*
 * Stores and lists push messages in the PushMessages table of the UserInfoDB database.
 * saveNotification builds a new QMPushMessage from a DataHolder, saves it and posts a
 * NewPushMessageEvent on the event bus. getPushMessageList runs getListingData and maps each
 * cursor row back into a QMPushMessage, in descending timestamp order.
 */
package com.dralatix.conference.pushmessaging.dao;

import android.database.Cursor;

import com.dralatix.conference.pushmessaging.event.NewPushMessageEvent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Implementation of PushMessageDAO backed by the user info database
 */
public class PushMessageDAOImpl extends PushMessageDAO {

    public PushMessageDAOImpl(QMContext context,
                              QMLocaleAccessor localeAccessor,
                              QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Creates an unsaved message bound to this DAO's database context and manager;
     * saveNotification uses it for every new row.
     */
    @Override
    public QMPushMessage init() {
        return new QMPushMessage(getDbContext(), getDBManager());
    }

    /**
     * Passes the row id of an existing row on to the QMPushMessage constructor, which hands it to
     * QMObject.
     */
    @Override
    public QMPushMessage init(long id) {
        return new QMPushMessage(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMPushMessage init(String s) {
        return null;
    }

    @Override
    public QMPushMessage init(Cursor cursor, int i) {
        return null;
    }

    @Override
    public QMPushMessage init(Cursor cursor) {
        return null;
    }

    /**
     * Returns true only when save() completes without throwing. The event is posted after the
     * save, so it goes out only for a row that was saved. Any exception is logged through QL with
     * its message and yields false, with no event posted.
     */
    @Override
    public boolean saveNotification(DataHolder holder) {
        QMPushMessage message = init();
        message.setDataFromHolder(holder);
        try {
            message.save();
            QMEventBus.getInstance().post(new NewPushMessageEvent());
            return true;
        } catch (Exception e) {
            QL.with(getQMContext(), this).e(e.getMessage());
            return false;
        }
    }

    /**
     * Selects every column of every row in the table, ordered by the timestamp column in
     * descending order. The caller owns the returned cursor and must close it, as
     * getPushMessageList does.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMPushMessage.TABLE_NAME)
                .setOrderBy(QMPushMessage.Timestamp + " DESC")
                .execute();
    }

    @Override
    public ArrayList<QMPushMessage> getPushMessageList() {
        ArrayList<QMPushMessage> messages = new ArrayList<>();
        Cursor cursor = getListingData();
        // moveToFirst is false for an empty table, which gives an empty list; the cursor is closed
        // in both cases.
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                // Each row becomes a new unsaved model whose values are set one column at a time,
                // with each column index looked up by name on every row.
                QMPushMessage message = new QMPushMessage(this.getDbContext(), this.getDBManager());
                message.setUuid(cursor.getString(cursor.getColumnIndex(QMPushMessage.Uuid)));
                message.setPayload(cursor.getString(cursor.getColumnIndex(QMPushMessage.Payload)));
                message.setTimestamp(cursor.getString(cursor.getColumnIndex(QMPushMessage.Timestamp)));
                message.setPushMessageId(cursor.getString(cursor.getColumnIndex(QMPushMessage.PushMessageId)));
                message.setTitle(cursor.getString(cursor.getColumnIndex(QMPushMessage.Title)));
                message.setMessage(cursor.getString(cursor.getColumnIndex(QMPushMessage.Message)));
                message.setSecondaryMessage(cursor.getString(cursor.getColumnIndex(QMPushMessage.SecondaryMessage)));
                message.setSenderName(cursor.getString(cursor.getColumnIndex(QMPushMessage.SenderName)));
                message.setEventName(cursor.getString(cursor.getColumnIndex(QMPushMessage.EventName)));
                // type is the only column read with getInt; all the others are read as strings.
                message.setType(cursor.getInt(cursor.getColumnIndex(QMPushMessage.Type)));
                message.setComponent(cursor.getString(cursor.getColumnIndex(QMPushMessage.Component)));
                message.setComponentObjectId(cursor.getString(cursor.getColumnIndex(QMPushMessage.ComponentObjectId)));
                message.setDeeplinkUri(cursor.getString(cursor.getColumnIndex(QMPushMessage.DeeplinkUri)));
                messages.add(message);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return messages;
    }

}
