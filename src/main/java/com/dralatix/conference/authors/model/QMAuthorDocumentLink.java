/*
 * Maps one row of the AuthorDocumentLinks table, which pairs an authorId with a documentId and a
 * sortOrder. Accessors read and write through the QMObject data mapper keyed by the column
 * constants, as in QMAuthor. AuthorDAOImpl.getAuthorsByDocumentId joins this table to Authors,
 * filters on DocumentId and sorts on this table's sortOrder before the author's own.
 */
package com.dralatix.conference.authors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMAuthorDocumentLink extends QMObject{

    @QMTestColumn(type = String.class)
    public static final String AuthorDocumentLinkId="authorDocumentLinkId";
    /**
     * Same column name as QMAuthor.AuthorId; the document query joins the two tables on it.
     */
    @QMTestColumn(type = String.class)
    public static final String AuthorId="authorId";
    @QMTestColumn(type=String.class)
    public static final String DocumentId="documentId";
    /**
     * Read with getInt, the only Integer column; in the document query it is the first sort key,
     * so it sets the authors' order for one document.
     */
    @QMTestColumn(type=Integer.class,defaultStringValue = "22")
    public static final String SortOrder="sortOrder";

    /**
     * Read by AuthorDAOImpl both as the join table and as the table its where clauses name.
     */
    public static final String TABLE_NAME="AuthorDocumentLinks";

    public QMAuthorDocumentLink(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMAuthorDocumentLink(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    public QMAuthorDocumentLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMAuthorDocumentLink(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int cursorIndex) {
        super(context, databaseManager, cursor, cursorIndex);
    }

    public QMAuthorDocumentLink(QMDBContext context, QMDatabaseManager databaseManager, String guid) {
        super(context, databaseManager, guid);
    }

    public QMAuthorDocumentLink(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
        super(context, databaseManager, _id);
    }

    /**
     * Each accessor keys the data mapper with the constant for its column.
     */
    public String getAuthorDocumentLinkId() {
        return getDataMapper().getString(AuthorDocumentLinkId);
    }
    public void setAuthorDocumentLinkId(String authorDocumentLinkId){
        getDataMapper().setValue(AuthorDocumentLinkId,authorDocumentLinkId);
    }

    public String getAuthorId() {
        return getDataMapper().getString(AuthorId);
    }
    public void setAuthorId(String authorId){
        getDataMapper().setValue(AuthorId,authorId);
    }

    public String getDocumentId() {
        return getDataMapper().getString(DocumentId);
    }
    public void setDocumentId(String documentId){
        getDataMapper().setValue(DocumentId,documentId);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }
    public void setSortOrder(int sortOrder){
        getDataMapper().setValue(SortOrder,sortOrder);
    }

    /**
     * Names the same database and table AuthorDAOImpl queries for document links.
     */
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void insertJSONObject(JSONObject jsonObject) {

    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {

    }
}
