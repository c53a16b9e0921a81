/*
 * Sends the session check-in RPCs (fetching the attendee's checked-in sessions, checking in to a
 * session, editing a check-in note) and turns each server reply into a result for the caller's
 * callback. Each public method builds a JSON RPC body whose first argument is the user's
 * authentication token, sends it through the network manager with a fresh network context, and
 * hands the reply to a matching completion callback. The fetch path also writes the returned
 * check-ins through the local check-in DAO and then stores the server's vintage timestamp. The
 * next fetch sends that stored value back as its last-server-update argument, which is how
 * successive syncs are linked.
 */
package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionCheckInNetworkHelperImpl extends BaseNetworkHelper implements
        SessionCheckInNetworkHelper {

    private static final String CHECKIN_RPC_METHOD_NAME = "sessionCheckIn";
    private static final String EDIT_NOTE_RPC_METHOD_NAME = "editCheckInNotes";
    private static final String GET_CHECKIN_RPC_METHOD_NAME = "getCheckedInEvents";

    /**
     * Key of the array of check-in objects in the fetch reply; a reply without it leaves local
     * data and the stored timestamp untouched.
     */
    private static final String JSONResponseArrayName = "checkins";
    /**
     * Package-visible key of the reply field whose string value is parsed as a long and saved as
     * the new last-server-update value.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    QMContext mQMContext;

    NetworkManagerInterface networkManager;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Update-type key under which this helper reads and writes its last-server-update value,
     * together with the attendee id.
     */
    private String lastServerUpdateType;

    public SessionCheckInNetworkHelperImpl(QMQuickEvent qmQuickEvent, NetworkManagerInterface networkManager, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
        super(qmQuickEvent);
        mQMContext = qmQuickEvent.getQMContext();
        this.networkManager = networkManager;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getCheckedInEvents(final QMCallback<Boolean> originalCallback) {
        NetworkCompletionCallback getCheckInCallback = getUpdateCheckedInEventsCallback(originalCallback);

        String url = mQuickEvent.getRPCUrl(GET_CHECKIN_RPC_METHOD_NAME);
        // The stored last-server-update value for this attendee and update type is sent as the
        // second RPC argument, so the server can reply relative to the previous sync.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        // Positional arguments: the authentication token first, then the last-server-update value.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GET_CHECKIN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(lastServerUpdate)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), body, getBaseQPHeaders(), getCheckInCallback);
    }

    @Override
    public void checkIn(final QMCallback<String> originalCallback, String eventId, boolean forced) {
        NetworkCompletionCallback checkInCallback = getCheckInCallback(originalCallback);

        String url = mQuickEvent.getRPCUrl(CHECKIN_RPC_METHOD_NAME);

        // Positional arguments: token, session event id, then the forced flag sent unchanged.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(CHECKIN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(eventId)
                .add(forced)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), body, getBaseQPHeaders(), checkInCallback);
    }

    @Override
    public void editSessionCheckInNote(QMCallback<Boolean> originalCallback, String userEventId, String checkInNote) {
        NetworkCompletionCallback editNoteCallback = getEditNoteCallback(originalCallback);

        String url = mQuickEvent.getRPCUrl(EDIT_NOTE_RPC_METHOD_NAME);

        // Positional arguments: token, the user-event id that identifies the check-in, then the
        // new note text.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(EDIT_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(userEventId)
                .add(checkInNote)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), body, getBaseQPHeaders(), editNoteCallback);
    }

    /**
     * Builds a new context for every request, with caching turned off and the current app and
     * attendee id.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        return networkContext;
    }

    /**
     * On an exception the base class gets the first chance; only when it doesn't handle it is the
     * caller told false with that exception, and if it did handle it the caller hears nothing. On
     * success the reply is parsed and stored, and the caller gets true with null, or false with
     * the parse or save exception. Returns true only when the caller was notified on the success
     * path.
     */
    protected NetworkCompletionCallback getUpdateCheckedInEventsCallback(final QMCallback<Boolean> originalCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headersMap, String response,
                    NetworkManagerException exception) {



                boolean isHandled = super.done(headersMap, response, exception);
                if(exception != null && !isHandled) {
                    if(originalCallback != null) {
                        originalCallback.done(false, exception);
                    }
                } else if (exception == null) {

                    Exception e = null;
                    try {
                        JSONObject json = getJsonObject(response);
                        // A reply without the check-ins array is still reported as success;
                        // nothing is stored and the timestamp stays as it is.
                        if(json.has(JSONResponseArrayName)) {
                            // The timestamp only advances when every check-in was applied and
                            // saved, so after a partial failure the next fetch asks again from the
                            // older point.
                            if(parseCheckedInEvents(json)){
                                updateVintageTime(json);
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception from the try block, including a malformed JSON body or a
                        // non-numeric timestamp, is logged and passed to the caller as the failure
                        // cause.
                        e = ex;
                        QL.with(mQMContext, this).e("Error parsing success response for Session Check In ",e);
                    }
                    if(originalCallback != null) {
                        originalCallback.done(e == null, e);
                        return true;
                    }
                }

                return false;
            }
        };
    }
    
    /**
     * Resolves the caller with the session id from the reply's eventId field. If the reply has no
     * eventId or isn't valid JSON, the error is logged and the caller still receives an empty
     * string with a null exception.
     */
    protected NetworkCompletionCallback getCheckInCallback(final QMCallback<String> originalCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headersMap, String response,
                    NetworkManagerException exception) {

                boolean isHandled = super.done(headersMap, response, exception);
                if (exception != null && !isHandled) {
                    if (originalCallback != null) {
                        // On an unhandled network error the raw response text is passed in place
                        // of a session id.
                        originalCallback.done(response, exception);
                    }
                } else if (exception == null) {
                    String sessionId = "";
                    try {
                        JSONObject rootObject = new JSONObject(response);
                        if (rootObject.has("eventId"))
                            sessionId = rootObject.getString("eventId");

                    } catch (JSONException jsonEx) {
                        QL.with(mQMContext, this).e("Error parsing response for checked in session check in ",jsonEx);
                    }
                    if (originalCallback != null) {
                        originalCallback.done(sessionId, null);
                        return true;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Reports true on success and false with the exception on an unhandled error; the reply body
     * is never read. With a null caller callback it does nothing beyond the base handling and
     * returns false.
     */
    protected NetworkCompletionCallback getEditNoteCallback(final QMCallback<Boolean> originalCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headersMap, String response,
                    NetworkManagerException exception) {


                boolean isHandled = super.done(headersMap, response, exception);
                if (originalCallback != null) {
                    if (exception != null && !isHandled) {
                        originalCallback.done(false, exception);
                    } else if (exception == null) {
                        originalCallback.done(true, null);
                        return true;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Applies each element of the check-ins array through the local DAO and saves it, returning
     * false if any element hit an unknown column or any save threw. Only the first element for a
     * given eventId is used; later duplicates are skipped by the map lookup. For a check-in the
     * DAO already has, only the active and checked-in flags change, each true only for the string
     * "1"; for a new one the whole JSON object is copied onto the record. Example: a known A with
     * qmActive "1" and checkedIn "0" becomes active but not checked in.
     */
    protected boolean parseCheckedInEvents(JSONObject JSONObject) throws JSONException {
        boolean wasSuccessful = true;
		QMSessionCheckInComponent qmSessionCheckInComponent = (QMSessionCheckInComponent)
				mQuickEvent.getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
		MySessionCheckInDAO mySessionCheckInDAO = qmSessionCheckInComponent.getMySessionCheckInDAO();
        Map<String, QMMySessionCheckIn> checkedInEventsMap = new HashMap<>();

        // A missing eventId, or a missing qmActive or checkedIn on a known check-in, throws
        // JSONException and aborts the whole batch before anything is saved.
        JSONArray checkedInArray = JSONObject.getJSONArray(JSONResponseArrayName);
        String attendeeId = mUserManager.getUserAttendeeId();
        for (int i = 0; i < checkedInArray.length(); i++) {
            String eventId = checkedInArray.getJSONObject(i).getString("eventId");
            if (checkedInEventsMap.get(eventId) == null) {
                QMMySessionCheckIn mySessionCheckIn = mySessionCheckInDAO.init(eventId, attendeeId);
                if (!mySessionCheckInDAO.hasCheckInWithEvent(attendeeId, eventId)) {
                    try {
                        mySessionCheckIn.setAttendeeId(attendeeId);
                        mySessionCheckIn.setWithJSONObject(checkedInArray.getJSONObject(i));
                        checkedInEventsMap.put(eventId, mySessionCheckIn);

                    } catch (UnknownTableColumnException e) {
                        // A column the local table doesn't know leaves this record out of the
                        // save, posts an event with the message on the bus, and marks the batch as
                        // failed so the timestamp isn't advanced.
                        wasSuccessful = false;
                        UnknownTableColumnEvent tableColumnEvent = new UnknownTableColumnEvent(mQMContext, e.getMessage());
                        QMEventBus.getInstance().post(tableColumnEvent);
                    }
                } else {
                    mySessionCheckIn.setIsActive("1".equals(checkedInArray.getJSONObject(i).getString("qmActive")));
                    mySessionCheckIn.setCheckedIn("1".equals(checkedInArray.getJSONObject(i).getString("checkedIn")));
                    checkedInEventsMap.put(eventId, mySessionCheckIn);
                }
            }
        }

        // Saves run only after the whole array parsed; each failed save is logged and flips the
        // result, but the remaining records are still saved.
        for (Map.Entry<String, QMMySessionCheckIn> entry : checkedInEventsMap.entrySet()) {
            QMMySessionCheckIn mySessionCheckIn = entry.getValue();
            try {
                mySessionCheckIn.save();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Error saving MySessionCheckIn " + mySessionCheckIn.toString());
                wasSuccessful = false;
            }
            // Called after every save attempt, whether or not it succeeded.
            mySessionCheckIn.invalidate();
        }

        checkedInEventsMap.clear();
        return wasSuccessful;
    }

    protected void updateVintageTime(JSONObject JSONObject) throws Exception {
        // The value is read as a string and parsed, so "1500" becomes 1500L; a missing key throws
        // JSONException and a non-numeric value throws NumberFormatException, and both reach the
        // fetch callback's catch.
        long vintageTimestamp = Long.parseLong(JSONObject.getString(JSON_KEY_VINTAGE_TIMESTAMP));
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, vintageTimestamp);
    }

    /**
     * Replaces the inherited event, which every RPC URL, app id and component lookup in this class
     * goes through.
     */
    void setQMQuickEvent (QMQuickEvent qmQuickEvent) {
        this.mQuickEvent = qmQuickEvent;
    }

    /**
     * Replaces the inherited user manager that supplies the token and attendee id for every
     * request and stored timestamp.
     */
    void setUserManager (QMUserManager qmUserManager) {
        this.mUserManager = qmUserManager;
    }

    /**
     * Parsing step kept overridable so a subclass can supply the JSON object the fetch callback
     * reads.
     */
    protected JSONObject getJsonObject(String response) throws JSONException{
        return new JSONObject(response);
    }
}
