/*
 * Declares the abstract DAO type for articles; QMBaseDAO supplies the database plumbing and
 * subclasses supply construction and listing queries.
 */
package com.dralatix.conference.articles.dao;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Manager for {@link QMArticle}s
 */
public abstract class ArticleDAO extends QMBaseDAO<QMArticle> {

    public ArticleDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }
}
