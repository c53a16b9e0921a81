/*
 * Wraps one row of the Documents table in ConferenceDB as a QMObject. The constructors pass
 * loading to the base class: an empty record, a record built from cursor data, or a record named
 * by its string object id or its numeric id. Each getter reads a single column through the base
 * class's data mapper. The static column-name constants are the keys those getters use, and other
 * code can share them.
 */
package com.dralatix.conference.documents.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * Document record backed by the "Documents" table of ConferenceDB: a file (usually a PDF) that
 * the app downloads from its url and opens.
 */
public class QMDocument extends QMObject {

    public static final String TABLE_NAME = "Documents";

    /**
     * Where a document is listed, from the documentType column: in the documents list, under its
     * sessions, both, or under an exhibitor (exhibitor files).
     */
    public enum DOCUMENT_TYPE {document, event, document_event, exhibitor}

    /**
     * These column keys are passed to the data mapper. Changing one changes which column every
     * getter and every caller using the constant reads.
     */
    public static final String DocumentId = "documentId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String Url = "url";
    public static final String CategoryType = "categoryType";
    public static final String SecurityType = "securityType";
    public static final String Shareable = "shareable";
    public static final String Publish = "publish";

    public QMDocument(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    /**
     * The cursor-based forms take their data from an existing query result, either its current
     * position or a given index.
     */
    public QMDocument(QMDBContext context, QMDatabaseManager dbManager, Cursor data) {
        super(context, dbManager, data);
    }

    public QMDocument(QMDBContext context, QMDatabaseManager dbManager, Cursor data, int index) {
        super(context, dbManager, data, index);
    }

    /**
     * Names the record by its string object id, where the next constructor uses the numeric id.
     */
    public QMDocument(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMDocument(QMDBContext context, QMDatabaseManager dbManager, long id) {
        super(context, dbManager, id);
    }

    /**
     * Both the table name and the database name are constants, so every QMDocument instance maps
     * to the same table in the same database.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public String getDocumentId() {
        return getDataMapper().getString(DocumentId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    /**
     * This url is also where the file is downloaded from, and its extension is what
     * DocumentDetailsHelper uses to decide whether the file is a PDF.
     */
    public String getDocumentUrl() {
        return getDataMapper().getString(Url);
    }

    public String getCategoryType() {
        return getDataMapper().getString(CategoryType);
    }

    /**
     * True for a secure document, which is shown only to a logged-in user.
     */
    public boolean getSecurityType() {
        return getDataMapper().getBoolean(SecurityType);
    }

    /**
     * True when the document may be sent on by email.
     */
    public boolean getShareable() {
        return getDataMapper().getBoolean(Shareable);
    }

    /**
     * Publish is read as an int, not a boolean, so callers compare its value themselves.
     */
    public int getPublish() {
        return getDataMapper().getInt(Publish);
    }
}
