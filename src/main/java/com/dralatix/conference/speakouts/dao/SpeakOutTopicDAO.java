/*
 * Declares data access for speak-out topics: cursors over all topics, with or without a time-zone
 * offset, a text-filtered list used by the topic adapter, a lookup by object id, and a single
 * topic id. Implementations supply the queries.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SpeakOutTopicDAO extends QMBaseDAO<QMSpeakOutTopic> {

	public SpeakOutTopicDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(context, localeAccessor, databaseManager);
	}

	public abstract Cursor getAllSpeakoutTopics();
	
	public abstract Cursor getAllSpeakoutTopics(String timeZoneOffset);

	public abstract Cursor getSpeakOutTopicListFilter(String params);

	public abstract String getSingleTopicId();	

	public abstract Cursor getSpeakoutTopic(String objectId);
	
}
