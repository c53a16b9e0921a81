/*
 * Maps one row of the SpeakoutTopics table in ConferenceDB through QMObject's data mapper. Column
 * names are kept as constants so SpeakOutTopicDAOImpl can build its queries. Each constructor only
 * forwards its row source to QMObject.
 */
package com.dralatix.conference.speakouts.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSpeakOutTopic extends QMObject{

    /**
     * Topics are read from ConferenceDB, a different database from UserInfoDB, where QMSpeakOut
     * rows are stored.
     */
    public static final String DATABASE_NAME = "ConferenceDB";

    public static final String TABLE_NAME = "SpeakoutTopics";

    public static final String SpeakoutTopicId = "speakoutTopicId";
    public static final String Title = "title";
    public static final String Description = "description";
    /**
     * Only the filtered topic search in the DAO tests this column, for the value 1. This class has
     * no accessor for it or for sortOrder.
     */
    public static final String Publish = "publish";
    /**
     * Primary sort key of both topic list queries, with title as the tie-breaker.
     */
    public static final String SortOrder = "sortOrder";

    // Topic id used when there is no active topic
    public static final String GENERAL_POSTS = "Generalposts";
    
	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}
	
	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager dbManager,
			Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int index) { super(dbContext, dbManager, cursor, index); }

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager dbManager,
			QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager dbManager,
						   String objectId) {
        super(dbContext, dbManager, objectId);
	}
	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager dbManager,
						   long rowId) {
        super(dbContext, dbManager, rowId);
	}

    public String getSpeakoutTopicId(){
        return getDataMapper().getString(SpeakoutTopicId);
	}
    
    public void setSpeakoutTopicId(String speakoutTopicId){
        getDataMapper().setValue(SpeakoutTopicId, speakoutTopicId);
	}
    
    public String getTitle(){
        return getDataMapper().getString(Title);
	}
    
    public void setTitle(String title){
        getDataMapper().setValue(Title, title);
	}

	public String getDescription(){
		return getDataMapper().getString(Description);
	}
    
    public void setDescription(String description){
        getDataMapper().setValue(Description, description);
	}

    /**
     * Uses the literal column name qmActive, the same literal the DAO queries require to equal 1.
     */
    public int getQmActive(){
        return getDataMapper().getInt("qmActive");
	}
    
    public void setQmActive(int qmActive){
        getDataMapper().setValue("qmActive", qmActive);
	}

	/**
	 * Returns the constant so this record names ConferenceDB as its database.
	 */
	@Override
    public String getDbName() {
        return DATABASE_NAME;
    }

	/**
	 * Returns the constant so this record names SpeakoutTopics as its table.
	 */
	@Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
