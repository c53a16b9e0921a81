/*
 * Declares the exhibitor-specific document operations on top of the shared document DAO. These are
 * per-exhibitor listing and counts, local PIN unlocking, and storing unlock records received as
 * JSON. Subclasses also get helpers that build queries bound to this DAO's database context and
 * that request the conference database with another database attached.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExhibitorDocumentDAO extends DocumentDAOImpl {
    
    protected ExhibitorDocumentDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    public abstract Cursor getDocumentsByExhibitorId(Context context, String exhibitorId, String attendeeId);
    public abstract int getAllExhibitorDocumentCount(String exhibitorId);
    public abstract int getAllExhibitorLockedDocumentCount(Context context, String exhibitorId, String attendeeId);
    public abstract Pair<Boolean, Boolean>  unlockDocumentsLocally(String pinCode, String exhibitorId);
    public abstract boolean insertScannedDocumentFromJSON(JSONObject jsonObject, String exhibitorId) throws JSONException;
    
    /**
     * Must run before a ConferenceDB query that also reads tables kept in another database; the
     * handle the manager returns is not kept.
     */
    protected void attachDBs(Context context) {
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
    }
    
    /**
     * Each call makes a fresh query on the named database using this DAO's own context and
     * manager.
     */
    protected QMDatabaseQuery createQuery(String dbName) {
        return new QMDatabaseQuery(getDbContext(), dbName, getDBManager());
    }
}
