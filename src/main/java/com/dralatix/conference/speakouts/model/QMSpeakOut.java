/*
 * Maps one row of the SpeakOuts table in UserInfoDB, with every field read and written by column
 * name through the data mapper inherited from QMObject. Each constructor only forwards its source
 * to QMObject, whether a blank record, a cursor, a cursor with an index, a data mapper, an object
 * id or a row id.
 */
package com.dralatix.conference.speakouts.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSpeakOut extends QMObject {

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    /**
     * Speak outs live in UserInfoDB, while their topics live in ConferenceDB.
     */
    public static final String DATABASE_NAME = "UserInfoDB";

    public static final String TABLE_NAME = "SpeakOuts";

    public static final String SpeakoutId = "speakOutId";
    /**
     * Holds the same column name as QMSpeakOutTopic.SpeakoutTopicId, which links a speak out to
     * its topic.
     */
    public static final String SpeakOutTopicId = "speakoutTopicId";
    /**
     * No accessor here uses this column, nor the search table name below.
     */
    public static final String SpeakOutTopic = "speakOutTopic";
    public static final String AttendeeId = "attendeeId";
    public static final String Content = "content";
    public static final String SentTime = "sentTime";
    public static final String ModifiedTimestamp = "modifiedTimestamp";
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";
    public static final String Status = "status";
    public static final String SEARCH_TABLE_NAME = "SearchSpeakOuts";

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(dbContext, dbManager, cursor, index);
    }

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager, long rowId) {
        super(dbContext, dbManager, rowId);
    }


    public String getSpeakoutId() {
        return getDataMapper().getString(SpeakoutId);
    }

    public void setSpeakoutId(String speakoutId) {
        getDataMapper().setValue(SpeakoutId, speakoutId);
    }

    public String getSpeakOutTopicId() {
        return getDataMapper().getString(SpeakOutTopicId);
    }

    public void setSpeakOutTopicId(String topicId) {
        getDataMapper().setValue(SpeakOutTopicId, topicId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getContent() {
        return getDataMapper().getString(Content);
    }

    public void setContent(String content) {
        getDataMapper().setValue(Content, content);
    }

    /**
     * Read back as a long even though the setter stores a String, so the stored text must be
     * numeric for the getter to make sense.
     */
    public long getSentTime() {
        return getDataMapper().getLong(SentTime);
    }

    public void setSentTime(String sentTime) {
        getDataMapper().setValue(SentTime, sentTime);
    }

    public long getModifiedTimestamp() {
        return getDataMapper().getLong(ModifiedTimestamp);
    }

    /**
     * Takes a String like setSentTime, while getModifiedTimestamp reads a long.
     */
    public void setModifiedTimestamp(String modifiedTimestamp) {
        getDataMapper().setValue(ModifiedTimestamp, modifiedTimestamp);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        getDataMapper().setValue(Status, status);
    }

    /**
     * Returns the constant so this record names UserInfoDB as its database.
     */
    @Override
    public String getDbName() {
        return DATABASE_NAME;
    }

    /**
     * Returns the constant so this record names SpeakOuts as its table.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
