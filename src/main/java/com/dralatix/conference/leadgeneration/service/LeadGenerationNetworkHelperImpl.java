/*
 * Each public method builds a QPJsonRequestBody with positional parameters (token first, then the
 * call's arguments). It sends the body through networkManager to the RPC URL looked up by method
 * name, and hands the reply to a NetworkCompletionBaseCallback subclass. Each callback first lets
 * the base class process the reply, then reports the outcome to the caller's QMCallback. The lead
 * sync also writes rows through the component's MyLeadGenerationDAO. It stores the reply's vintage
 * timestamp in LastServerUpdateDAO, keyed by the user's attendee id and lastServerUpdateType,
 * which makes the next sync incremental.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lead generation RPCs, in the form of the contact exchange ones: capture a lead by PIN, fetch the
 * user's leads changed since the last sync (reply {"leads":[...], "vintageTimestamp"}), edit a
 * lead's note. Every request starts with the redacted authentication token.
 */
public class LeadGenerationNetworkHelperImpl extends BaseNetworkHelper implements LeadGenerationNetworkHelper {

    /**
     * Each string serves both as the method name in the body and as the key passed to getRPCUrl.
     */
    private static final String GENERATE_LEAD_RPC_METHOD_NAME = "leadGenerate";
    private static final String GET_MY_LEADS_RPC_METHOD_NAME = "getLeads";
    private static final String EDIT_LEAD_NOTE_RPC_METHOD_NAME = "editLeadNote";
    private static final String JSONResponseArrayName = "leads";
    /**
     * Package-private, so other classes in this package can read the same reply key.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    private final NetworkManagerInterface networkManager;
    private final LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Names the sync record in LastServerUpdateDAO; the same value is used when the timestamp is
     * read and when it is written.
     */
    private final String lastServerUpdateType;

    public LeadGenerationNetworkHelperImpl(QMQuickEvent qmQuickEvent,
                                           LastServerUpdateDAO lastServerUpdateDAO,
                                           String lastServerUpdateType,
                                           NetworkManagerInterface networkManager) {
        super(qmQuickEvent);
        this.networkManager = networkManager;
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getMyLeadGenerationContacts(QMCallback<Boolean> callback) {
        // The last saved vintage time is sent so the server returns only the changes since then.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        // The timestamp is appended as decimal text after the redacted token, e.g. 12345 becomes
        // "12345".
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GET_MY_LEADS_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(lastServerUpdate + "").build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(GET_MY_LEADS_RPC_METHOD_NAME), getCurrentContext(),
                body, getBaseQPHeaders(), getMyLeadsCallback(callback));
    }

    @Override
    public void generateLeadContact(QMCallback<String> callback, String requesteeIdentifier, String requesterIdentifier) {
        // Parameters are positional: token, then requesteeIdentifier (the lead), then
        // requesterIdentifier (the user).
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GENERATE_LEAD_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(requesteeIdentifier)
                .add(requesterIdentifier).build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(GENERATE_LEAD_RPC_METHOD_NAME), getCurrentContext(),
                body, getBaseQPHeaders(), getGenerateLeadCallback(callback));
    }

    @Override
    public void editMyLeadContactNote(QMCallback<Boolean> callback, String leadId, String note) {
        // Parameters are positional: token, then leadId, then the new note.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(EDIT_LEAD_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(leadId)
                .add(note).build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(EDIT_LEAD_NOTE_RPC_METHOD_NAME), getCurrentContext(),
                body, getBaseQPHeaders(), getEditLeadNoteCallback(callback));
    }

    /**
     * A new context is built for every call: it is tagged with the app id and the current
     * attendee, has an empty callback key and does not cache the response.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }

    private NetworkCompletionCallback getMyLeadsCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String responseString, NetworkManagerException ex) {
                // The base class handles session errors; then the caller's callback is not called.
                boolean errorHandled = super.done(headers, responseString, ex);
                // On error nothing is parsed and the stored vintage time stays as it was.
                if (ex != null) {
                    if (!errorHandled && callback != null) {
                        callback.done(false, ex);
                    }
                    return false;
                }
                Exception exception = null;
                try {
                    // A reply that is not JSON, or whose vintageTimestamp is missing or not a
                    // long, lands in the catch and is reported as a failure; rows already saved by
                    // parseLeads stay saved.
                    JSONObject response = new JSONObject(responseString);
                    // The vintage time advances only when every lead was saved, so failed rows
                    // are fetched again next time.
                    if (response.has(JSONResponseArrayName) && parseLeads(response.getJSONArray(JSONResponseArrayName))) {
                        // Written only after parseLeads returns true. A reply without a leads
                        // array leaves the timestamp untouched but is still reported as a success.
                        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null,
                                Long.parseLong(response.getString(JSON_KEY_VINTAGE_TIMESTAMP)));
                    }
                } catch (Exception e) {
                    exception = e;
                    QL.with(mQuickEvent.getQMContext(), this).e("Error parsing success response for Lead Generation ", e);
                }
                if (callback != null) {
                    callback.done(exception == null, exception);
                }
                // true only when a callback was present and no exception occurred; it does not
                // show whether the timestamp advanced.
                return callback != null && exception == null;
            }
        };
    }

    /**
     * Saves each lead: new rows take every field from the JSON, known rows (same lead and user)
     * only their note and active flag.
     */
    private boolean parseLeads(JSONArray leads) throws JSONException {
        // The DAO is taken from the component registered under the lead generation key and cast to
        // that component type.
        MyLeadGenerationDAO dao = ((QMLeadGenerationComponent) mQuickEvent.getQMComponentsByKey()
                .get(QMLeadGenerationComponent.getComponentKey())).getMyLeadGenerationDAO();
        boolean success = true;
        for (int i = 0; i < leads.length(); i++) {
            JSONObject json = leads.getJSONObject(i);
            // Both identifiers are required. An entry missing either one throws JSONException out
            // of parseLeads, which ends the loop, so later leads in the batch are not saved and
            // the sync reports failure.
            QMMyLeadGeneration lead = dao.init(json.getString("requesteeIdentifier"), json.getString("requesterIdentifier"));
            // The lookup finds only active rows, so an entry for a lead whose local row is
            // inactive also takes this branch.
            if (!lead.exists()) {
                try {
                    // setWithJSONObject logs and swallows JSONException itself, so only an unknown
                    // column is caught here. It is posted on the bus, and the lead still reaches
                    // save below.
                    lead.setWithJSONObject(json);
                } catch (UnknownTableColumnException e) {
                    QMEventBus.getInstance().post(new UnknownTableColumnEvent(mQuickEvent.getQMContext(), e.getMessage()));
                    success = false;
                }
            } else {
                // Known rows keep their id and identifiers. A missing note becomes "" and a
                // missing qmActive counts as active; e.g. {"qmActive":"0"} deactivates the lead.
                lead.setNote(json.optString(QMMyLeadGeneration.Note));
                lead.setIsActive(json.optString("qmActive", "1").equalsIgnoreCase("1"));
            }
            try {
                // A failed save is logged and marks the whole batch as failed, but the loop goes
                // on with the next lead.
                lead.save();
            } catch (Exception e) {
                QL.with(mQuickEvent.getQMContext(), this).e("Error saving MyLeadGeneration " + lead);
                success = false;
            }
            // Each lead is invalidated after the save attempt, whether or not it succeeded.
            lead.invalidate();
        }
        return success;
    }

    /**
     * The callback gets the lead's attendee id from the reply's "attendee" field ("" when absent).
     */
    private NetworkCompletionCallback getGenerateLeadCallback(final QMCallback<String> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String responseString, NetworkManagerException ex) {
                boolean errorHandled = super.done(headers, responseString, ex);
                if (ex != null) {
                    if (!errorHandled && callback != null) {
                        // On error the raw response string, which may be null, is passed as the
                        // value together with the exception.
                        callback.done(responseString, ex);
                    }
                    return false;
                }
                // Defaults to "", and optString also gives "" for a missing field. A malformed
                // reply is therefore still reported as a success with an empty id and a null
                // error.
                String attendeeId = "";
                try {
                    attendeeId = new JSONObject(responseString).optString("attendee");
                } catch (JSONException e) {
                    QL.with(mQuickEvent.getQMContext(), this).e("Error parsing response for Lead Generation ", e);
                }
                if (callback != null) {
                    callback.done(attendeeId, null);
                }
                return callback != null;
            }
        };
    }

    private NetworkCompletionCallback getEditLeadNoteCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String responseString, NetworkManagerException ex) {
                boolean errorHandled = super.done(headers, responseString, ex);
                // Returns without calling back when there is no callback or the base class already
                // handled the error. Otherwise the callback gets true and null on success, or
                // false and the exception on failure.
                if (callback == null || (ex != null && errorHandled)) {
                    return false;
                }
                callback.done(ex == null, ex);
                return ex == null;
            }
        };
    }
}
