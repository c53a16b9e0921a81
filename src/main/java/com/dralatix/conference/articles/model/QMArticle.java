/*
 * Models one article row of the Articles table in ConferenceDB. The static strings are the column
 * names; the DAO query uses them for filtering and ordering. Every getter and setter reads or
 * writes its column through the data mapper inherited from QMObject, so the object holds no fields
 * of its own. The constructors only pass their source on to the superclass.
 */
package com.dralatix.conference.articles.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * Model object for Articles
 */
public class QMArticle extends QMObject {

    /**
     * Must match the table queried in ArticleDAOCore.getListingData.
     */
    public static final String TABLE_NAME = "Articles";
    public static final String ArticleId = "articleId";
    public static final String Creator = "creator";
    public static final String Category = "category";
    public static final String Description = "description";
    public static final String Image = "image";
    public static final String Link = "link";
    public static final String Title = "title";
    /**
     * Publication date is stored and returned as a string. It is sorted as text in the listing
     * query and formatted for display by the detail helper.
     */
    public static final String PubDate = "pubDate";
    public static final String SortOrder = "sortOrder";
    /**
     * The listing query keeps only rows where this column equals "1".
     */
    public static final String QmActive = "qmActive";

    /**
     * Each constructor forwards a different source to QMObject: nothing, a cursor, a string object
     * id, a numeric id, a cursor with a row index, or an existing data mapper.
     */
    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMArticle (QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, String qmObjectId) {
        super(dbContext, dbManager, qmObjectId);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int row) {
        super(dbContext, dbManager, cursor, row);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getArticleId() {
        return getDataMapper().getString(ArticleId);
    }

    public void setArticleId(String articleId) {
        getDataMapper().setValue(ArticleId, articleId);
    }

    public String getCreator() {
        return getDataMapper().getString(Creator);
    }

    public void setCreator(String creator) {
        getDataMapper().setValue(Creator, creator);
    }

    public String getCategory() {
        return getDataMapper().getString(Category);
    }

    public void setCategory(String category) {
        getDataMapper().setValue(Category, category);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getImage() {
        return getDataMapper().getString(Image);
    }

    public void setImage(String image) {
        getDataMapper().setValue(Image, image);
    }

    public String getLink() {
        return getDataMapper().getString(Link);
    }

    public void setLink(String link) {
        getDataMapper().setValue(Link, link);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getPubDate() {
        return getDataMapper().getString(PubDate);
    }

    public void setPubDate(String pubDate) {
        getDataMapper().setValue(PubDate, pubDate);
    }

    /**
     * Sort order and active flag are the only integer columns; all other accessors use strings.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortorder) {
        getDataMapper().setValue(SortOrder, sortorder);
    }

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

    /**
     * getDbName and getTableName must agree with the database and table named in ArticleDAOCore,
     * or objects and listing read different places.
     */
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }
    
    @Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
