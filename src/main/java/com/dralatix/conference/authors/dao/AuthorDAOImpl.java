/*
 * Implements the author queries against the "ConferenceDB" database with the fluent builder from
 * createQuery, and maps rows to QMAuthor through the init overloads. Every query keeps only rows
 * whose qmActive is "1", on Authors and on any link table joined in. Methods that return a Cursor
 * hand it to the caller, who can pass it to getAuthors for a list; getAuthors reads it row by row
 * and leaves it open. Listing and filter queries sort by the last-name index letter first, link
 * queries by the link's sortOrder first.
 */
package com.dralatix.conference.authors.dao;

import android.database.Cursor;

import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.authors.model.QMAuthorDocumentLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * AuthorDAOImpl provides an easy interface to request QMAuthor data
 * from the Conference Database
 */
public class AuthorDAOImpl extends AuthorDAO {

    public AuthorDAOImpl(QMContext context, QMLocaleAccessor localeResolver, QMDatabaseManager dbManager) {
        super(context, localeResolver, dbManager);
    }

    /**
     * Each init overload forwards the DAO's db context and manager to the matching QMAuthor
     * constructor; init() passes no cursor, guid or _id.
     */
    @Override
    public QMAuthor init() {
        return new QMAuthor(getDbContext(), getDBManager());
    }

    @Override
    public QMAuthor init(Cursor cursor) {
        return new QMAuthor(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAuthor init(Cursor cursor, int position) {
        return new QMAuthor(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMAuthor init(String guid) {
        return new QMAuthor(getDbContext(), getDBManager(), guid);
    }

    @Override
    public QMAuthor init(long _id) {
        return new QMAuthor(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Lists all active authors. The first sort key is the index letter of Authors.lastName
        // ignoring case, so rows sharing that letter sit together, and sortOrder, then lastName,
        // firstName and organization (case-insensitive) order them within it.
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMAuthor.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMAuthor.TABLE_NAME, QMAuthor.LastName))))
                .setOrderBy(QMAuthor.SortOrder, QMDatabaseQuery.noCase(QMAuthor.LastName), QMDatabaseQuery.noCase(QMAuthor.FirstName), QMDatabaseQuery.noCase(QMAuthor.Organization))
                .execute();
        return cursor;
    }

    /**
     * The link table's sortOrder comes first, so the order set per event outranks the author's own
     * sortOrder. The Events join adds no filter of its own; as an inner join it keeps only links
     * whose eventId has a row in Events.
     */
    @Override
    public Cursor getAuthorsByEventId(String eventId) {
        /*
         SELECT Authors.*
         FROM Authors
         INNER JOIN AuthorEventLinks ON AuthorEventLinks.authorId = Authors.authorId
         INNER JOIN Events ON Events.eventId = AuthorEventLinks.eventId
         WHERE Authors.qmActive = "1" AND AuthorEventLinks.qmActive = "1" AND AuthorEventLinks.eventId = ?
         ORDER BY AuthorEventLinks.sortOrder, Authors.sortOrder, then Authors.lastName, Authors.firstName, Authors.organization ignoring case
         */
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMAuthor.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AuthorEventLinks", QMAuthor.AuthorId)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", "AuthorEventLinks", "eventId")
                .setWhereClause(QMAuthor.TABLE_NAME, "qmActive", "1")
                .setWhereClause("AuthorEventLinks", "qmActive", "1")
                .setWhereClause("AuthorEventLinks", "eventId", eventId)
                .setOrderByWithOverride("sortOrder", "AuthorEventLinks")
                .setOrderByWithOverride("sortOrder", QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.LastName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.FirstName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.Organization), QMAuthor.TABLE_NAME)
                .execute();
        return cursor;
    }

    @Override
    public Cursor getAuthorsByDocumentId(String documentId) {
        // Same shape as getAuthorsByEventId but through AuthorDocumentLinks only, joined on
        // authorId, the name QMAuthor.AuthorId and QMAuthorDocumentLink.AuthorId share; only links
        // for documentId that are active, to active authors, return rows.
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMAuthor.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMAuthorDocumentLink.TABLE_NAME, QMAuthor.AuthorId)
                .setWhereClause(QMAuthor.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMAuthorDocumentLink.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMAuthorDocumentLink.TABLE_NAME, QMAuthorDocumentLink.DocumentId, documentId)
                .setOrderByWithOverride("sortOrder", QMAuthorDocumentLink.TABLE_NAME)
                .setOrderByWithOverride("sortOrder", QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.LastName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.FirstName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.Organization), QMAuthor.TABLE_NAME)
                .execute();
        return cursor;
    }

    @Override
    public ArrayList<QMAuthor> getAuthors(Cursor cursor) {
        ArrayList<QMAuthor> authors = new ArrayList<>();
        // An empty cursor skips the loop and gives an empty list; moveToFirst is needed because a
        // new cursor starts before the first row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // init also gets the index i; with three rows the list holds authors built at
                // positions 0, 1 and 2, and the cursor ends past the last row.
                QMAuthor author = init(cursor, i);
                authors.add(author);
                cursor.moveToNext();
            }
        }

        return authors;

    }

    @Override
    public Cursor getUniversalAuthorsListFilter(String filterText) {
        // Escape single quotes so the filter text stays inside the SQL string literal
        String escaped = filterText == null ? null : filterText.replace("'", "''");
        // Tests the text anywhere in organization, firstName, lastName, the "first last" full name
        // and each additionalField. In String.format each %% becomes one literal %, so filterText
        // O'Neil yields lastName like '%O''Neil%'. The full-name term lets "Ada Love" match though
        // it sits in no single column; addDistinct drops duplicate rows.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom(QMAuthor.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereOr(
                        String.format("organization like '%%%s%%'", escaped),
                        String.format("firstName like '%%%s%%'", escaped),
                        String.format("lastName like '%%%s%%'", escaped),
                        String.format("firstName||' '||lastName like '%%%s%%'", escaped),
                        String.format("additionalField1 like '%%%s%%'", escaped),
                        String.format("additionalField2 like '%%%s%%'", escaped),
                        String.format("additionalField3 like '%%%s%%'", escaped),
                        String.format("additionalField4 like '%%%s%%'", escaped),
                        String.format("additionalField5 like '%%%s%%'", escaped))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMAuthor.TABLE_NAME, QMAuthor.LastName))))
                .setOrderBy(QMAuthor.SortOrder, QMDatabaseQuery.noCase(QMAuthor.LastName), QMDatabaseQuery.noCase(QMAuthor.FirstName), QMDatabaseQuery.noCase(QMAuthor.Organization))
                .execute();
    }
}
