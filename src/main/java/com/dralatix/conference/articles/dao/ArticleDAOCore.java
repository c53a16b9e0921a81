/*
 * Implements the article DAO by building QMArticle objects from the DAO's database context and
 * manager. Each init overload feeds a different source to the matching QMArticle constructor.
 * getListingData queries the article table for the list screen.
 */
package com.dralatix.conference.articles.dao;

import android.database.Cursor;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class ArticleDAOCore extends ArticleDAO {

    public ArticleDAOCore(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    @Override
    public QMArticle init() {
        return new QMArticle(getDbContext(), getDBManager());
    }

    @Override
    public QMArticle init(Cursor cursor) {
        return new QMArticle(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMArticle init(Cursor cursor, int row) {
        return new QMArticle(getDbContext(), getDBManager(), cursor, row);
    }

    @Override
    public QMArticle init(String qmObjectId) {
        return new QMArticle(getDbContext(), getDBManager(), qmObjectId);
    }

    @Override
    public QMArticle init(long id) {
        return new QMArticle(getDbContext(), getDBManager(), id);
    }

    /**
     * Selects all columns of active rows only (qmActive equals "1") in ConferenceDB. Rows are
     * ordered newest pubDate first, then by sortOrder ascending by SQL default, then by title
     * ignoring case. Example: two articles on the same date with sortOrder 1 and 2 list the 1
     * first. Ties on both fall to the title, so "apple" precedes "Banana".
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMArticle.TABLE_NAME)
                .setWhereClause(QMArticle.QmActive, "1")
                .setOrderBy(QMArticle.PubDate + " DESC", QMArticle.SortOrder, QMDatabaseQuery.noCase(QMArticle.Title))
                .execute();
    }
}
