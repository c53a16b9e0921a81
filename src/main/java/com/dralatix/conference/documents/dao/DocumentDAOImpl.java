/*
 * Reads document records from the Documents table of the "ConferenceDB" database. The init
 * overloads only construct a QMDocument, empty, from the current row, from a row at a position, or
 * from a string or numeric id. Every query keeps active, published rows, limits documentType to
 * its own set, and sorts with a case-insensitive title as the last key.
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class DocumentDAOImpl extends DocumentDAO {

	public DocumentDAOImpl(QMContext dbContext, QMLocaleAccessor accessor, QMDatabaseManager dbManager) {
		super(dbContext, accessor, dbManager);
	}

	@Override
	public QMDocument init() {
		return new QMDocument(getDbContext(), getDBManager());
	}

	@Override
	public QMDocument init(Cursor cursor) {
		return new QMDocument(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMDocument init(Cursor cursor, int position) {
		return new QMDocument(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMDocument init(String id) {
		return new QMDocument(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMDocument init(long id) {
		return new QMDocument(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		// Lists standalone documents, those also tied to events, and untyped ones stored as '' or
		// 'none'; event-only documents are left out. Rows sort by category order, then category
		// name, then sortOrder.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Documents")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhere("documentType IN ('"+QMDocument.DOCUMENT_TYPE.document.name()+"', '"+QMDocument.DOCUMENT_TYPE.document_event.name()+"', '', 'none')")
				.setOrderBy("categoryTypeOrder", QMDatabaseQuery.noCase("categoryType"), "sortOrder", QMDatabaseQuery.noCase("title"))
				.execute();
	}

	@Override
	public Cursor getDocumentsByTitle(String title) {
		// Escape single quotes so the title cannot break out of the SQL literal
		String escapedTitle = String.valueOf(title).replace("'", "''");
		// The %% in the format becomes a literal %, so a title of "keynote" gives title like
		// '%keynote%', a substring match; a null title turns into the text "null".
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Documents")
				.setWhere(String.format("title like '%%%s%%' and qmActive=1 and publish='1'", escapedTitle))
				.setWhere("documentType IN ('"+QMDocument.DOCUMENT_TYPE.document.name()+"', '"+QMDocument.DOCUMENT_TYPE.document_event.name()+"', '', 'none')")
				.setOrderBy("categoryTypeOrder", QMDatabaseQuery.noCase("categoryType"), "sortOrder", QMDatabaseQuery.noCase("title"))
				.execute();

	}

	@Override
	public Cursor getDocumentsByEventId(String eventId) {
		// The inner join keeps only documents linked to the event, and only event or
		// document_event types; rows sort by sortOrder and title with no category grouping.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Documents")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventDocumentLinks", "documentId", "documentId")
				.setWhereClause("Documents", "qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("EventDocumentLinks", "eventId", eventId)
				.setWhere("documentType IN ('"+QMDocument.DOCUMENT_TYPE.event.name()+"', '"+QMDocument.DOCUMENT_TYPE.document_event.name()+"')")
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
				.execute();
	}

	public Cursor getDocumentsByAuthorId(String authorId) {
		// All document types are allowed for authors, and categoryType is sorted case-sensitively,
		// unlike the noCase sort in the listing and title queries.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Documents")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AuthorDocumentLinks", "documentId", "documentId")
				.setWhereClause("Documents", "qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("AuthorDocumentLinks", "authorId", authorId)
				.setWhere("documentType IN ('"+QMDocument.DOCUMENT_TYPE.event.name()+"', '"+QMDocument.DOCUMENT_TYPE.document.name()+"', '"+ QMDocument.DOCUMENT_TYPE.document_event.name()+"', '', 'none')")
                .setOrderBy("categoryTypeOrder", "categoryType", "sortOrder", QMDatabaseQuery.noCase("title"))
				.execute();
	}

}
