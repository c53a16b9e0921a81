/*
 * Maps a row of the CategoryEntityLinks table in ConferenceDB, which pairs a category id with an
 * entity id of a named entity type. Its column constants are the names the category DAO uses to
 * build its joins.
 */
package com.dralatix.conference.categories.model;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMCategoryEntityLink extends QMObject {

	public static final String TABLE_NAME = "CategoryEntityLinks";
	public static final String CategoryId = "categoryId";
	public static final String EntityName = "entityName";
	public static final String EntityId = "entityId";

	public QMCategoryEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext,databaseManager);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}
}
