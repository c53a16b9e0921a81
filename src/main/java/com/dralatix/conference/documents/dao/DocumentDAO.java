/*
 * Declares the data access for document records on top of the base DAO, adding a title search and
 * an event lookup that both return cursors. Its object type name is fixed to "Documents".
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class DocumentDAO extends QMBaseDAO<QMDocument> implements QMObjectTypeNameProvider {

	public DocumentDAO(QMContext dbContext, QMLocaleAccessor templateResourceAccessor, QMDatabaseManager dbManager) {
		super(dbContext, templateResourceAccessor, dbManager);
	}
	
	
	/**
	 * The adapters call this for their filter and expect a cursor over matching document rows.
	 */
	public abstract Cursor getDocumentsByTitle(String title);
	
	public abstract Cursor getDocumentsByEventId(String eventId);

	@Override
	public String getObjectTypeName() {
		// Fixed name reported to anything that asks this DAO for its object type.
		return "Documents";
	}

}
