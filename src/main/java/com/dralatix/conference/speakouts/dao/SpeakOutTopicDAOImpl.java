/*
 * Reads speak-out topics from the ConferenceDB SpeakoutTopics table with the query builder
 * inherited from SpeakOutTopicDAO, returns raw cursors, and wraps rows or ids as QMSpeakOutTopic
 * objects. Every query here requires qmActive = 1, and the search methods add LIKE filters on
 * title and description. The no-argument listing and getListingData both pass null to the search
 * method, and getSingleTopicId counts that same listing. Cursors handed back are left open for the
 * caller.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class SpeakOutTopicDAOImpl extends SpeakOutTopicDAO {

	public SpeakOutTopicDAOImpl(QMContext context,QMLocaleAccessor locale, QMDatabaseManager manager) {
		super(context, locale, manager);
	}

	@Override
	public Cursor getAllSpeakoutTopics(String value){
		QMDatabaseQuery query = createQuery(getDbContext(), QMSpeakOutTopic.DATABASE_NAME)
				.setSelect("*")
				.setFrom(QMSpeakOutTopic.TABLE_NAME)
				.setWhereClause("qmActive", "1" )
				.setOrderBy(QMSpeakOutTopic.SortOrder, QMDatabaseQuery.noCase(QMSpeakOutTopic.Title));
		// Null or empty input skips the text filter, so the full active list comes back.
		if(!TextUtility.isEmpty(value)) {
			// sqlEscapeString quotes the pattern and doubles embedded quotes, so "it's" becomes
			// '%it''s%' and matches the text anywhere in the title or description.
			query.setWhere(String.format("%s like %s OR %s like %s", QMSpeakOutTopic.Title, DatabaseUtils.sqlEscapeString("%" + value + "%"),
					QMSpeakOutTopic.Description, DatabaseUtils.sqlEscapeString("%" + value + "%")));
		}
		return query.execute();
	}

	@Override
	public Cursor getAllSpeakoutTopics(){
		return getAllSpeakoutTopics(null);
	}
	
	@Override
	public Cursor getSpeakoutTopic(String speakoutTopicId){
		Cursor cursor = createQuery(getDbContext(), QMSpeakOutTopic.DATABASE_NAME).
				setSelect("*").
				setFrom(QMSpeakOutTopic.TABLE_NAME).
				setWhereClause("qmActive", "1").
				setWhereClause(QMSpeakOutTopic.SpeakoutTopicId, speakoutTopicId).
				execute();
		return cursor;
	}

	@Override
	public Cursor getSpeakOutTopicListFilter(String searchStr) {
		Cursor cursor = createQuery(getDbContext(), QMSpeakOutTopic.DATABASE_NAME)
				.setSelect("*")
				.setFrom(QMSpeakOutTopic.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(QMSpeakOutTopic.Publish, "1")
				.setWhereOr(String.format("title like %s", DatabaseUtils.sqlEscapeString("%" + searchStr + "%")),
						String.format("description like %s", DatabaseUtils.sqlEscapeString("%" + searchStr + "%")))
				.setOrderBy(QMSpeakOutTopic.SortOrder, QMSpeakOutTopic.Title)
				.execute();
		return cursor;
	}

	/**
	 * Returns the id of the only active topic, null if there are several,
	 * or the general posts id if there are none.
	 */
	@Override
	public String getSingleTopicId(){
		// Declared outside the try so the finally block can close it on every return path.
		Cursor cursor = null;
		try {
			cursor = getAllSpeakoutTopics();
			int count = cursor.getCount();
			// For example, three active topics give null, one gives its id, and zero gives the
			// general posts id.
			if (count > 1) {
				return null;
			} else if (count == 1) {
				return cursor.getString(cursor.getColumnIndex(QMSpeakOutTopic.SpeakoutTopicId));
			} else {
				return QMSpeakOutTopic.GENERAL_POSTS;
			}
		} finally {
			if(cursor !=null){
				cursor.close();
			}
		}
	}

	@Override
	public QMSpeakOutTopic init(){
		return new QMSpeakOutTopic(getDbContext(), getDBManager());
	}

	@Override
	public QMSpeakOutTopic init(Cursor cursor){
		return new QMSpeakOutTopic(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSpeakOutTopic init(Cursor cursor, int columnIndex){
		return new QMSpeakOutTopic(getDbContext(), getDBManager(), cursor, columnIndex);
	}
	
	@Override
	public QMSpeakOutTopic init(String objectId){
		return new QMSpeakOutTopic(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMSpeakOutTopic init(long objectId){
		return new QMSpeakOutTopic(getDbContext(), getDBManager(), objectId);
	}
	
	@Override
	public Cursor getListingData(){
		return getAllSpeakoutTopics(null);
	}


}
