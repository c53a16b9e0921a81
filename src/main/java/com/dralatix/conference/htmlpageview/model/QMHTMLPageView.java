/*
 * Models one row of the HtmlPageView table in ConferenceDB. Each constructor forwards to QMObject,
 * which loads the row from a cursor, a cursor position, an object id, a row id or a data mapper.
 * The two getters then read the htmlPageViewId and html columns by name from that data mapper.
 * getDbName and getTableName tell the base class where the row lives.
 */
package com.dralatix.conference.htmlpageview.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMHTMLPageView extends QMObject {

    /**
     * Public so the DAO builds its queries against the same database and table that this object
     * reports through getDbName and getTableName.
     */
    public final static String DATABASE_NAME = "ConferenceDB";
    public final static String TABLE_NAME = "HtmlPageView";

    /**
     * These keys must match the table's column names, since both getters read their values by
     * these strings.
     */
    private static final String HTML_PAGE_VIEW_ID_COLUMN = "htmlPageViewId";
    private static final String HTML_COLUMN = "html";

    /**
     * Builds an object with no database context or manager; the DAO's plain init() returns this
     * form.
     */
    public QMHTMLPageView() {
    }

    public QMHTMLPageView(QMDBContext QMDBContext,
                       QMDatabaseManager QMDBManager) {
        super(QMDBContext, QMDBManager);
    }

    public QMHTMLPageView(QMDBContext QMDBContext,
                       QMDatabaseManager QMDBManager, String objectId) {
        super(QMDBContext, QMDBManager, objectId);
    }

    public QMHTMLPageView(QMDBContext QMDBContext,
                       QMDatabaseManager QMDBManager, Cursor cursor) {
        super(QMDBContext, QMDBManager, cursor);
    }

    public QMHTMLPageView(QMDBContext QMDBContext,
                       QMDatabaseManager QMDBManager, Cursor cursor, int position) {
        super(QMDBContext, QMDBManager, cursor, position);
    }

    public QMHTMLPageView(QMDBContext QMDBContext,
                       QMDatabaseManager QMDBManager, long rowId) {
        super(QMDBContext, QMDBManager, rowId);
    }

    public QMHTMLPageView(QMDBContext QMDBContext,
                       QMDatabaseManager QMDBManager, QMDatabaseDataMapper mapper) {
        super(QMDBContext, QMDBManager, mapper);
    }

    public String getHtmlPageViewId() {
        return getDataMapper().getString(HTML_PAGE_VIEW_ID_COLUMN);
    }

    /**
     * Returns the raw markup that HtmlPageDetailsWebFragment hands to the web view options as
     * content.
     */
    public String getHtml() {
        return getDataMapper().getString(HTML_COLUMN);
    }

    @Override
    public String getDbName() {
        return QMHTMLPageView.DATABASE_NAME;
    }

    @Override
    public String getTableName() {
        return QMHTMLPageView.TABLE_NAME;
    }
}
