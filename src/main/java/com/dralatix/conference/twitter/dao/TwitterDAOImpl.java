/*
 * Reads active Twitter rows from ConferenceDB and turns each into a search string. getListingData
 * builds the joined query, getListTwitterTags walks its cursor, wraps each row through init and
 * passes it to createTag. The init overloads only forward the database context and manager to the
 * matching QMTwitter constructor.
 */
package com.dralatix.conference.twitter.dao;

import android.database.Cursor;

import com.dralatix.conference.twitter.model.QMTwitter;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class TwitterDAOImpl extends TwitterDAO {
	
	public TwitterDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(context, localeAccessor, dbManager);
	}

	@Override
	public QMTwitter init() {
		return new QMTwitter(getDbContext(), getDBManager());
	}
	
	@Override
	public QMTwitter init(Cursor cursor) {
		return new QMTwitter(getDbContext(), getDBManager(), cursor);
	}
	
	@Override
	public QMTwitter init(Cursor cursor, int position) {
		return new QMTwitter(getDbContext(), getDBManager(), cursor, position);
	}
	
	@Override
	public QMTwitter init(String id) {
		return new QMTwitter(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMTwitter init(long id) {
		return new QMTwitter(getDbContext(), getDBManager(), id);
	}
	
	@Override
	public Cursor getListingData() {
		// The join condition ties each Twitter row to ActivityFeed rows through two parameters,
		// entityTableName and entityId, combined with "and". Both where clauses require qmActive
		// "1", so a row is listed only when active in both tables.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMTwitter.TABLE_NAME)
				.setJoinClause(
						QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
						"ActivityFeed", 
						QMDatabaseQuery.createParameter(
								"ActivityFeed",
								"entityTableName",
								QMTwitter.TABLE_NAME) + " and " + 
						QMDatabaseQuery.createParameter(
								"ActivityFeed",
								"entityId",
								QMTwitter.TABLE_NAME, QMTwitter.TwitterId),
						true)
				.setWhereClause(QMTwitter.TABLE_NAME, QMTwitter.QmActive, "1")
				.setWhereClause("ActivityFeed", "qmActive", "1")
				.execute();
	}

	@Override
	public ArrayList<String> getListTwitterTags() {
		Cursor result = getListingData();
		ArrayList<String> twitterTags = new ArrayList<String>();
		// An empty result skips the loop and returns an empty list. Rows are read by index, so the
		// list keeps cursor order.
		if (result.getCount() > 0) {
			result.moveToFirst();
			for (int i = 0; i < result.getCount(); i++) {
				twitterTags.add(createTag(init(result, i)));
				result.moveToNext();
			}
		}
		// The cursor is closed here in both the empty and the filled case once the loop ends.
		result.close();
		return twitterTags;
	}

	@Override
	protected String createTag(QMTwitter twitter) {
		String stringToReturn = "";

		String type = twitter.getType();
		// Type matching ignores case. Type "Hashtag" with tag "android" gives "#android", and
		// "username" with "news" gives "from:news". Any other type returns the bare tag.
		if (type.equalsIgnoreCase(QMTwitter.USERNAME)) {
			stringToReturn += QMTwitter.USERNAME_IDENTIFIER;
		}
		else if (type.equalsIgnoreCase(QMTwitter.HASHTAG)) {
			stringToReturn += QMTwitter.HASHTAG_IDENTIFIER;
		}
		stringToReturn += twitter.getTag();

		return stringToReturn;
	}
}
