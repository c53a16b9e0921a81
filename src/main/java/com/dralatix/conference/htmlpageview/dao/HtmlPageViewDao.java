/*
 * Builds QMHTMLPageView objects for the base DAO from nothing, from a cursor row, a cursor
 * position, an object id or a row id. It also runs queries against the HtmlPageView table in
 * ConferenceDB, limited to rows whose qmActive is "1". getFirstObject supplies the one page that
 * HtmlPageDetailsWebFragment shows.
 */
package com.dralatix.conference.htmlpageview.dao;

import android.database.Cursor;

import com.dralatix.conference.htmlpageview.model.QMHTMLPageView;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class HtmlPageViewDao extends QMBaseDAO<QMHTMLPageView> {

    public HtmlPageViewDao(QMContext context, QMLocaleAccessor localeManager, QMDatabaseManager dbManager) {
        super(context, localeManager, dbManager);
    }

    @Override
    public QMHTMLPageView init() {
        return new QMHTMLPageView();
    }

    @Override
    public QMHTMLPageView init(Cursor cursor) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMHTMLPageView init(Cursor cursor, int position) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMHTMLPageView init(String objectId) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMHTMLPageView init(long id) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Filters on qmActive equal to "1", so rows with any other value are left out of the
        // listing cursor.
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), QMHTMLPageView.DATABASE_NAME, getDBManager());
        query.setSelect("*");
        query.setFrom(QMHTMLPageView.TABLE_NAME);
        query.setWhereClause("qmActive", "1");
        return query.execute();
    }

    public QMHTMLPageView getFirstObject() {
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), QMHTMLPageView.DATABASE_NAME, getDBManager());
        query.setSelect("*");
        query.setFrom(QMHTMLPageView.TABLE_NAME);
        query.setWhereClause("qmActive", "1");
        // The limit of 0, 1 narrows the result to one row. No ordering is set, so the database
        // decides which active row comes first.
        query.setLimit(0, 1);
        Cursor cursor = query.execute();
        // The cursor goes straight to the model constructor, which reads the row from it. Callers
        // invalidate the returned object when done, as HtmlPageDetailsWebFragment does in its
        // finally block.
        return new QMHTMLPageView(getDbContext(), getDBManager(), cursor);
    }
}
