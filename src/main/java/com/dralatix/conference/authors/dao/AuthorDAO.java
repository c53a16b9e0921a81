/*
 * Declares the author data-access contract on top of QMBaseDAO: queries that return raw Cursors
 * over authors linked to an event or a document, or matching filter text, plus getAuthors to turn
 * such a Cursor into QMAuthor objects. Reports "Authors" as its object type name.
 */
package com.dralatix.conference.authors.dao;

import android.database.Cursor;

import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class AuthorDAO extends QMBaseDAO<QMAuthor> implements QMObjectTypeNameProvider{

    public AuthorDAO(QMContext context, QMLocaleAccessor localeResolver, QMDatabaseManager dbManager) {
        super(context, localeResolver, dbManager);
    }

    abstract public Cursor getAuthorsByEventId(String eventId);

    abstract public Cursor getAuthorsByDocumentId(String documentId);

    abstract public ArrayList<QMAuthor> getAuthors(Cursor cursor);

    @Override
    public String getObjectTypeName() {
        // Same text as QMAuthor.TABLE_NAME.
        return "Authors";
    }

    abstract public Cursor getUniversalAuthorsListFilter(String filterText);
}
