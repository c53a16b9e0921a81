/*
 * Maps one row of the ExhibitorDocumentLinks table, which pairs an exhibitor id with a document
 * id. Like QMExhibitor, it keeps no fields of its own. Each getter and setter reads or writes one
 * column through the inherited data mapper, and the constructors forward to QMObject unchanged. It
 * returns the same database name as QMExhibitor, so links and exhibitors live side by side.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMExhibitorDocumentLink extends QMObject{
	
	public static final String TABLE_NAME = "ExhibitorDocumentLinks";
	/**
	 * This is the key of the link row itself, separate from the two ids it joins.
	 */
	public static final String ExhibitorDocumentLinkId = "exhibitorDocumentLinkId";
	/**
	 * It holds the same text as QMExhibitor.ExhibitorId, so a value stored here can be matched
	 * against that exhibitor column.
	 */
	public static final String ExhibitorId = "exhibitorId";
	public static final String DocumentId = "documentId";
	public static final String QmActive = "qmActive";
	
	
	public QMExhibitorDocumentLink(QMDBContext qmDBContext, QMDatabaseManager databaseManager) {
		super(qmDBContext, databaseManager);
	}

	public QMExhibitorDocumentLink(QMDBContext qmDBContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(qmDBContext, databaseManager, dataMapper);
	}

	public QMExhibitorDocumentLink(QMDBContext qmDBContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(qmDBContext, databaseManager, cursor);
	}

	public QMExhibitorDocumentLink(QMDBContext qmDBContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(qmDBContext, databaseManager, cursor, position);
	}

	public QMExhibitorDocumentLink(QMDBContext qmDBContext, QMDatabaseManager databaseManager, String id){
		super(qmDBContext, databaseManager, id);
	}

	public QMExhibitorDocumentLink(QMDBContext qmDBContext, QMDatabaseManager databaseManager, long rowId){
		super(qmDBContext, databaseManager, rowId);
	}

	public String getExhibitorDocumentLinkId() {
		return getDataMapper().getString(ExhibitorDocumentLinkId);
	}

	public void setExhibitorDocumentLinkId(String exhibitorDocumentLinkId) {
		getDataMapper().setValue(ExhibitorDocumentLinkId, exhibitorDocumentLinkId);
	}
	
	public String getExhibitorId() {
		return getDataMapper().getString(ExhibitorId);
	}

	public void setExhibitorId(String exhibitorId) {
		getDataMapper().setValue(ExhibitorId, exhibitorId);
	}

	public String getDocumentId() {
		return getDataMapper().getString(DocumentId);
	}

	public void setDocumentId(String documentId) {
		getDataMapper().setValue(DocumentId, documentId);
	}
	
	/**
	 * The flag is read with getInt, as in QMExhibitor, rather than as a string.
	 */
	public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }
    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }
        
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
