/*
 * Implements the exhibitor document queries across two databases. Documents and their exhibitor
 * links are read from ConferenceDB. Per-attendee unlock records sit in MyExhibitorFiles, which is
 * read directly from UserInfoDB and is joined into ConferenceDB queries after attachDBs. An
 * attendee sees a document when its securityType is 0 or when an active unlock record exists for
 * that attendee and exhibitor. Unlocks from a matching PIN and from server JSON both go through
 * insertScannedDocument, which creates or updates one record and reports whether an active one
 * already existed.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.exhibitorfiles.model.QMMyExhibitorFile;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorDocumentDAOImpl extends ExhibitorDocumentDAO {

    public ExhibitorDocumentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    /**
     * Wraps the cursor from getScannedDocument in a model that is later saved through the same
     * database manager.
     */
    public QMMyExhibitorFile initScannedDocument(Cursor cursor) {
        return new QMMyExhibitorFile(getDbContext(), getDBManager(), cursor);
    }
    
    @Override
    public int getAllExhibitorDocumentCount(String exhibitorId) {
        // Counts locked and open documents alike; the cursor is used only for its row count and is
        // closed before returning.
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                                .setSelect("*")
                                .setFrom("Documents")
                                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
                                        "ExhibitorDocumentLinks", 
                                        "documentId")
                                .setWhereClause("Documents", "qmActive", "1")
                                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                                .setWhereClause("publish", "1")
                                .setWhereClause("exhibitorId", exhibitorId)
                                .execute();
                         
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public int getAllExhibitorLockedDocumentCount(Context context, String exhibitorId, String attendeeId) {
        // Excludes documents this attendee has already unlocked for this exhibitor, so only
        // securityType 1 documents that still need a PIN are counted. For example, three secured
        // documents with one unlock record give 2. The ids are inlined as quoted literals after
        // their quotes are doubled, and a null id becomes the literal text null.
        String subQuery = "Documents.documentId NOT IN "+
                "(Select MyExhibitorFiles.documentId"+
                " FROM MyExhibitorFiles"+
                " WHERE MyExhibitorFiles.attendeeId='"+escapeSqlLiteral(attendeeId)+"'"+
                " AND MyExhibitorFiles.exhibitorId='"+escapeSqlLiteral(exhibitorId)+"'"+
                " AND MyExhibitorFiles.qmActive='1')";
        // The subquery names MyExhibitorFiles, so the attach step has to come before the query.
        attachDBs(context);
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                                .setSelect("Documents.documentId")
                                .setFrom("Documents")
                                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
                                        "ExhibitorDocumentLinks", 
                                        "documentId")
                                .setWhereClause("Documents", "qmActive", "1")
                                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                                .setWhereClause("publish", "1")
                                .setWhereClause("securityType", "1")
                                .setWhereClause("exhibitorId", exhibitorId)
                                .setWhere(subQuery)
                                .execute();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
        
    @Override
    public Cursor getDocumentsByExhibitorId(Context context, String exhibitorId, String attendeeId) {
        // An unlock record counts only when it is active and belongs to this attendee and
        // exhibitor; open documents with securityType 0 pass in every case.
        String unlockedClause = "("+
                "MyExhibitorFiles.attendeeId=" + 
                "'"+escapeSqlLiteral(attendeeId)+"'" + " AND MyExhibitorFiles.qmActive='1'" +
                " AND MyExhibitorFiles.exhibitorId" + 
                "='"+escapeSqlLiteral(exhibitorId)+"')" + 
                
                " OR " + 
                
                "(Documents.securityType='0')";

        String completeWhereClause = "("+ unlockedClause + ")";
        attachDBs(context);
        // MyExhibitorFiles is left-joined so that open documents with no unlock record still
        // produce a row, and DISTINCT drops identical rows. The cursor is returned open, so the
        // caller must close it. Rows are ordered by sortOrder, then by title ignoring case.
        return createQuery("ConferenceDB").
                                setSelect("*")
                                .addDistinct()
                                .setFrom("Documents")
                                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
                                        "ExhibitorDocumentLinks", 
                                        "documentId",
                                        "documentId")
                                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, 
                                        "MyExhibitorFiles", 
                                        "documentId",
                                        "documentId")
                                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                                .setWhereClause("Documents", "qmActive", "1")
                                .setWhereClause("Documents", "publish", "1")
                                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                                .setWhereClause("ExhibitorDocumentLinks", "exhibitorId", exhibitorId)
                                .setWhere(completeWhereClause)
                                .setOrderBy("Documents.sortOrder", QMDatabaseQuery.noCase("Documents.title"))
                                .execute();
    }
 
    @Override
    public Pair<Boolean, Boolean> unlockDocumentsLocally(String pinCode, String exhibitorId) {
        // Only secured documents of this exhibitor whose pinCode equals the given code match, so a
        // wrong code yields no rows.
        Cursor cursor = createQuery("ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Documents")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, 
                        "ExhibitorDocumentLinks", 
                        "documentId", 
                        "documentId")
                .setWhereClause("ExhibitorDocumentLinks", "qmActive", "1")
                .setWhereClause("Documents", "qmActive", "1")
                .setWhereClause("Documents", "publish", "1")
                .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.exhibitor.name())
                .setWhereClause("Documents", "securityType", "1")
                .setWhereClause("Documents", "pinCode", pinCode)
                .setWhereClause("ExhibitorDocumentLinks", "exhibitorId", exhibitorId)
                .execute();

        boolean existedAlready = false;
        boolean isCorrectPinCode = false;
        // Any matching row means the PIN was correct.
        if(cursor != null && cursor.getCount() > 0) {
            isCorrectPinCode = true;
        }
        
        // Each matching document gets an unlock record whose id is documentId followed by
        // exhibitorId, with an empty attendee id. The query already requires qmActive 1 on both
        // tables, so the active flag passed is true. existedAlready is OR-ed across rows, so a
        // single document that was already unlocked makes it true. For example, a PIN matching two
        // documents, one already unlocked, returns (true, true), and a wrong PIN returns (false,
        // false).
        if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String docId = cursor.getString(cursor.getColumnIndex("documentId"));
                int isActive = cursor.getInt(cursor.getColumnIndex("qmActive"));
                existedAlready |= insertScannedDocument(docId + exhibitorId, "", exhibitorId, docId, (isActive == 1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Pair<Boolean, Boolean>(existedAlready, isCorrectPinCode);
    }
    
    @Override
    public boolean insertScannedDocumentFromJSON(JSONObject jsonObject,  String exhibitorId) throws JSONException {
        // requesterIdentifier is stored as the attendee id and exhibitorFileLogId as the record
        // id, and a qmActive of "1" in any case means active. A missing key makes getString throw
        // JSONException to the caller.
        String documentId = jsonObject.getString("documentId");
        return insertScannedDocument(jsonObject.getString("exhibitorFileLogId"), jsonObject.getString("requesterIdentifier"), exhibitorId, documentId, (jsonObject.getString("qmActive").equalsIgnoreCase("1")));
    }
    
    /**
     * Looks up an active record for the same document, attendee and exhibitor. If one is found
     * only its active flag changes; otherwise the ids are filled in first. The returned value
     * comes from that lookup, even if the save fails.
     */
    protected boolean insertScannedDocument(String exhibitorFileLogId, String attendeeId, String exhibitorId, String documentId, boolean isActive){
        boolean existedAlready = false;
        QMMyExhibitorFile exhibitDoc = getScannedDocument(documentId, attendeeId, exhibitorId);
        existedAlready = exhibitDoc.exists();

        if(!existedAlready) {
            exhibitDoc.setMyExhibitorFileId(exhibitorFileLogId);
            exhibitDoc.setDocumentId(documentId);
            exhibitDoc.setAttendeeId(attendeeId);
            exhibitDoc.setExhibitorId(exhibitorId);
        }

        exhibitDoc.setIsActive(isActive);

        // A save failure is logged and swallowed, so it does not reach the caller or change the
        // return value.
        try {
            exhibitDoc.save();
        } catch (Exception e) {
            QL.with(getQMContext(), this).e("Duplicate scanned exhibitor document: " +documentId+ " for attendee id:" + attendeeId, e);
        }
        if(exhibitDoc != null) {
            // Runs after every save attempt, whether it succeeded or failed.
            exhibitDoc.invalidate();
        }
        return existedAlready;
    }
    
    protected QMMyExhibitorFile getScannedDocument(String documentId, String attendeeId, String exhibitorId) {
        // Reads from UserInfoDB and matches only qmActive 1 rows, so an inactive record with the
        // same ids is not found here. The cursor is handed to the model and is not closed in this
        // method.
        Cursor cursor = createQuery("UserInfoDB")
                                .setSelect("*")
                                .setFrom("MyExhibitorFiles")
                                .setWhereClause("documentId", documentId)
                                .setWhereClause("attendeeId", attendeeId)
                                .setWhereClause("exhibitorId", exhibitorId)
                                .setWhereClause("qmActive", "1")
                                .execute();
                                
        return initScannedDocument(cursor);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal; null is passed through.
    private static String escapeSqlLiteral(String value) {
        // Example: a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }
}
