/*
 * Makes two RPC calls about exhibitor documents: fetching the documents the current attendee has
 * already unlocked for an exhibitor, and unlocking a given set of documents. Each call builds a
 * NetworkContext and a JSON body carrying the user's authentication token and the exhibitor id,
 * then sends it through networkManager with a completion callback from a factory method. Both
 * callbacks parse a "documents" array from the response and pass each entry to the document DAO.
 * The fetch callback also stores the response's vintage timestamp under the key attendeeId +
 * exhibitorId. The next getUnlockedDocuments reads that value back as its last-update argument.
 */
package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorFilesNetworkHelperImpl extends BaseNetworkHelper implements ExhibitorFilesNetworkHelper {
    /**
     * Response field holding the server timestamp that updateVintageTime saves for the next fetch.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";
    /**
     * Used both to look up the RPC URL and as the method name in the request body.
     */
    static final String GET_UNLOCKED_DOCUMENTS = "getUnlockedExhibitorDocuments";
    static final String UNLOCK_DOCUMENTS = "unlockExhibitorDocuments";

    private final ExhibitorDocumentDAO mDocumentDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;

    /**
     * Type argument passed with every last-update read and write, so fetch timestamps are kept
     * apart from other kinds of last-update records.
     */
    private String mLastServerUpdateType;

    public ExhibitorFilesNetworkHelperImpl(QMQuickEvent quickEvent,
                                           ExhibitorDocumentDAO documentDAO,
                                           LastServerUpdateDAO lastServerUpdateDAO,
                                           String lastServerUpdateType,
                                           NetworkManagerInterface networkManager) {
        super(quickEvent);
        mDocumentDAO = documentDAO;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mLastServerUpdateType = lastServerUpdateType;
        this.networkManager = networkManager;
    }
    /**
     * Set by the constructor; both RPC methods send through it.
     */
    NetworkManagerInterface networkManager;
    @Override
    public void getUnlockedDocuments(Context context, final String exhibitorId,final QMCallback<Boolean> callback) {
        NetworkCompletionCallback onComplete = getGetUnlockedDocumentsCallback(exhibitorId, callback);
        String url = mQuickEvent.getRPCUrl(GET_UNLOCKED_DOCUMENTS);
        // Attendee id and exhibitor id joined with no separator, e.g. "A1" + "E9" gives "A1E9".
        // updateVintageTime builds the same key, so the stored timestamp is per attendee and
        // exhibitor.
        String networkLastTimeKey = mQuickEvent.getQMUserManager().getUserAttendeeId() + exhibitorId;
        long lastUpdate = mLastServerUpdateDAO.getLastServerUpdate(networkLastTimeKey, mLastServerUpdateType, null);



        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        QMUserManager userManager = mQuickEvent.getQMUserManager();
        networkContext.attendeeId = userManager.getUserAttendeeId();
        // Empty callback key and no caching for this request.
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        // Values go in a fixed order: token, then redact(), then exhibitor id, then lastUpdate as
        // a decimal string (12345 becomes "12345").
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GET_UNLOCKED_DOCUMENTS).add(userManager.getUserAuthenticationToken()).
                redact().add(exhibitorId).add(lastUpdate+"").build();

        networkManager.callRPCMethodName(url, networkContext,body, getBaseQPHeaders(), onComplete);
    }



    @Override
    public void unlockDocuments(Context context, final String documentsIds, final String exhibitorId, final QMCallback<Boolean> callback) {

        NetworkCompletionCallback onComplete = getUnlockDocumentsCallback(exhibitorId,callback);
        String url = mQuickEvent.getRPCUrl(UNLOCK_DOCUMENTS);

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        QMUserManager userManager = mQuickEvent.getQMUserManager();
        networkContext.attendeeId = userManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;

        // Same shape as the fetch body, but documentsIds is sent as one string in place of the
        // timestamp.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(UNLOCK_DOCUMENTS).add(userManager.getUserAuthenticationToken()).
                redact().add(exhibitorId).add(documentsIds).build();

        networkManager.callRPCMethodName(url, networkContext,body, getBaseQPHeaders(), onComplete);

    }

    protected NetworkCompletionCallback getGetUnlockedDocumentsCallback(final String exhibitorId, final QMCallback<Boolean> callback) {
        NetworkCompletionCallback onComplete = new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> response, String s, NetworkManagerException exception) {
                // The base callback runs first and reports whether the attendee was deleted. A
                // failure for a deleted attendee is not forwarded to the caller's callback, and
                // done returns false.
                boolean attendeeDeleted = super.done(response, s, exception);

                if (exception != null && !attendeeDeleted && callback != null) {
                    callback.done(false,exception);
                }
                else if (exception == null) {
                    JSONObject jsonObject;
                    Exception exp = null;
                    // Documents are inserted one by one. If parsing fails partway, the earlier
                    // ones stay stored, but the vintage time is not updated, so the next fetch
                    // resends the old timestamp.
                    try {
                        jsonObject = getJSONObject(s);
                        JSONArray docList = jsonObject.getJSONArray("documents");
                        for (int i = 0; i < docList.length(); i++) {
                            mDocumentDAO.insertScannedDocumentFromJSON(docList.getJSONObject(i), exhibitorId);
                        }
                        updateVintageTime(jsonObject, exhibitorId);
                    } catch (JSONException e) {
                        exp = e;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ", e);
                    } catch (Exception e) {
                        exp = e;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ", e);
                    }
                    if (callback != null) {
                        callback.done(exp == null, exp);
                        // Returns true only when a callback exists and nothing failed. A
                        // successful parse with a null callback still returns false.
                        return exp == null;
                    }
                }
                return false;
            }
        };
        return onComplete;
    }

    protected NetworkCompletionCallback getUnlockDocumentsCallback(final String exhibitorId, final QMCallback<Boolean> callback) {
        NetworkCompletionCallback onComplete = new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> response, String s, NetworkManagerException exception) {
                boolean attendeeDeleted = super.done(response, s, exception);

                if (exception != null && !attendeeDeleted && callback != null) {
                    callback.done(false,exception);
                }
                else if (exception == null) {
                    JSONObject jsonObject;
                    Exception exp = null;
                    // Result reported to the callback: whether any insert reported a change, not
                    // whether the request succeeded.
                    boolean isDocumentUpdated = false;
                    try {
                        jsonObject = getJSONObject(s);
                        JSONArray docList = jsonObject.getJSONArray("documents");
                        for (int i = 0; i < docList.length(); i++) {
                            // The non-short-circuit | makes every document get inserted even after
                            // one has returned true.
                            isDocumentUpdated = isDocumentUpdated | mDocumentDAO.insertScannedDocumentFromJSON(docList.getJSONObject(i), exhibitorId);
                        }
                    } catch (JSONException e) {
                        exp = e;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - UnlockDocuments ", e);
                    }
                    if (callback != null) {
                        // Can report true together with an exception if some documents were stored
                        // before a parse error. It reports false with no exception when nothing
                        // changed. No vintage time is saved for unlocks.
                        callback.done(isDocumentUpdated, exp);
                        return isDocumentUpdated;
                    }
                }
                return false;
            }
        };
        return onComplete;
    }

    protected void updateVintageTime(JSONObject jsonObject, String exhibitorId) throws Exception{
        // Throws JSONException if the field is missing and NumberFormatException if it is not a
        // whole number. The fetch callback catches both.
        long timeVintage = Long.parseLong(jsonObject.getString(JSON_KEY_VINTAGE_TIMESTAMP));
        String networkLastTimeKey = mQuickEvent.getQMUserManager().getUserAttendeeId() + exhibitorId;
        mLastServerUpdateDAO.setLastServerUpdate(networkLastTimeKey, mLastServerUpdateType, null, timeVintage);
    }

    /**
     * Parses the whole response body and throws JSONException if it is not a JSON object.
     */
    protected JSONObject getJSONObject(String s) throws JSONException {
        return new JSONObject(s);
    }
}
