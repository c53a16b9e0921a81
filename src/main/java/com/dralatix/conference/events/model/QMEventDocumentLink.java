/*
 * Maps one row of the EventDocumentLinks table, which pairs an event id with a document id. None
 * of its column constants carry QMTestColumn, unlike the other models in this package. Both JSON
 * insert overrides are empty, so values reach this object only through its setters or through the
 * constructors that load from a cursor, an object id, a row id or mapped data. Each getter and
 * setter goes through the inherited data mapper, keyed by the constant column names.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMEventDocumentLink extends QMObject {
	
	/**
	 * This constant and the two below have no QMTestColumn annotation, so they declare no type or
	 * default value.
	 */
	public static final String EventDocumentLinkId = "eventDocumentLinkId";
	/**
	 * Uses the same "eventId" key as QMEvent.EventId.
	 */
	public static final String EventId = "eventId";
	public static final String DocumentId = "documentId";
	public static final String TABLE_NAME = "EventDocumentLinks";


	public QMEventDocumentLink(QMDBContext dbContext,
			QMDatabaseManager dataManager) {
		super(dbContext, dataManager);
	}
	
	public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor) {
        super(dbContext, manager, cursor);
    }

	public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor, int rowIndex) {
        super(dbContext, manager, cursor, rowIndex);
    }

	public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager manager, String objectId) {
        super(dbContext, manager, objectId);
    }

	public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager manager, long rowId) {
        super(dbContext, manager, rowId);
    }

	public QMEventDocumentLink(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper mappedDataObject) {
        super(dbContext, manager, mappedDataObject);
    }

	public String getEventDocumentLinkId() {
		return getDataMapper().getString(EventDocumentLinkId);
	}

	public void setEventDocumentLinkId(String value) {
		getDataMapper().setValue(EventDocumentLinkId, value);
	}

	public String getEventId() {
		return getDataMapper().getString(EventId);
	}

	public void setEventId(String value) {
		getDataMapper().setValue(EventId, value);
	}

	public String getDocumentId() {
		return getDataMapper().getString(DocumentId);
	}

	public void setDocumentId(String value) {
		getDataMapper().setValue(DocumentId, value);
	}

	@Override
	public void insertJSONArray(JSONArray value) {
		// JSON input is ignored for this table.
	}
	
	@Override
	public void insertJSONObject(JSONObject value) {
		// JSON input is ignored for this table.
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Same database as QMEvent and the other link models.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}



}
