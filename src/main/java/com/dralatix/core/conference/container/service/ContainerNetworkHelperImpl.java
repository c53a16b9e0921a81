/*
 * Fetches container event records from the server and hands them to callers through callbacks: a
 * REST GET searches events by string, and RPC calls fetch the event list, one event's synopsis or
 * info, or check an event password. Each request method builds a NetworkContext carrying the app
 * id, builds a request body or query map, and passes them with a callback from a factory method to
 * the injected network manager. The list callbacks parse the "snapEvents" array into records
 * through the DAO and then delete all stored records, reporting null to the caller if that
 * deletion fails. The single-event callback copies the local id of any stored record with the same
 * object id. For RPC calls, errors whose message contains "404" also post a deletion event on the
 * shared event bus.
 */
package com.dralatix.core.conference.container.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.event.OnContainerEventDeletedEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerNetworkHelperImpl extends ComponentNetworkRESTHelper implements ContainerNetworkHelper {

    /**
     * Read once from the quick event in the constructor and used here only as the logging context.
     */
    QMContext mQMContext;

    private QMQuickEvent mQMQuickEvent;

    private QMUserManager mUserManager;

    /**
     * Injected and used by every request method; all requests are asynchronous and return through
     * the callbacks built below.
     */
    NetworkManagerInterface networkManager;

    /**
     * Builds records from JSON, looks up stored records by object id, and clears stored records;
     * its deleteAll result decides whether the list callbacks report success.
     */
    private ContainerQuickEventDAO mContainerQuickEventDAO;

    /**
     * Each constant's name is used twice, to build the RPC URL through getRPCUrl and as the method
     * name in the request body, so renaming a constant changes the remote call.
     */
    protected enum CONTAINER_RPC_METHOD_NAMES {
        getSnapEvents, getSnapEventSynopsis, verifySnapEventPwd
    }

    /**
     * The context and user manager are fetched from the quick event here, once, and kept in fields
     * for later requests.
     */
    public ContainerNetworkHelperImpl(QMQuickEvent quickEvent, ContainerQuickEventDAO appDAO, QMContainerComponent component, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        this.mQMQuickEvent = quickEvent;
        this.mContainerQuickEventDAO = appDAO;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = mQMQuickEvent.getQMUserManager();
        this.networkManager = networkManager;
    }

    @Override
    public void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String searchString) {
        NetworkRESTCompletionCallback saveEventsCallback = saveEventsCallback(callback);
        NetworkContext context = getCurrentContext();
        context.cacheRequired = false;
        // The fixed service path is appended to the REST base URL, and the component path is
        // passed separately as the suffix.
        String restURL = mQuickEvent.getRESTUrl() + "/service/core/2.3";
        String suffix = getRESTComponentPath();
        // Stays null when the search string is empty, so the GET carries no query parameters at
        // all.
        Map<String, String> requestParams = null;

        if (!TextUtility.isEmpty(searchString)) {
            requestParams = new HashMap<>();
            requestParams.put("searchString", searchString);
        }

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, restURL, suffix, context, "", getBaseQPHeaders(), requestParams, saveEventsCallback);
    }

    private NetworkRESTCompletionCallback saveEventsCallback(final QMCallback<ArrayList<QMContainerQuickEvent>> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String data, QPRESTRequestResponse qpRESTResponse, NetworkManagerException e) {
                // The base callback sees every response before it is handled here.
                super.done(data, qpRESTResponse, e);
                ArrayList<QMContainerQuickEvent> snapEvents = null;
                boolean everythingSucceeded = true;
                // Stored events are cleared only once the response parses. The parsed events are
                // only handed to the caller; nothing here stores them.
                if (e != null) {
                    if (callback != null) {
                        callback.done(snapEvents, e);
                    }
                    everythingSucceeded = false;
                } else {
                    try {
                        snapEvents = parseJSONToSnapEventRecords(data);
                        // deleteAll's result becomes the success flag: if the server returns three
                        // events but deleteAll returns false, the caller gets done(null, null),
                        // with no error to explain the null.
                        everythingSucceeded = mContainerQuickEventDAO.deleteAll();
                    } catch (Exception fe) {
                        QL.with(mQMContext, this).e("Unable to parse QuickEvent data from getEventsByString", fe);
                        // A parse failure is logged, and the caller also receives null with a null
                        // error.
                        snapEvents = null;
                        everythingSucceeded = false;
                    }

                    if (!everythingSucceeded) {
                        snapEvents = null;
                    }

                    if (callback != null) {
                        callback.done(snapEvents, null);
                        // Returns true whenever a non-error response reached a non-null callback,
                        // even if the list passed was null; it returns false on a network error or
                        // without a callback.
                        return true;
                    }
                }
                return false;
            }
        };
    }


    /**
     * Used only by the search request; unlike the RPC contexts, it also sets the attendee id and
     * an empty callback key.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }

    @Override
    public void getEvents(final QMCallback<ArrayList<QMContainerQuickEvent>> callback, String... eventIds) {
        NetworkCompletionCallback getEventsNetworkCallback = getGetEventsNetworkCallback(callback);
        String url = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.getSnapEvents.name());

        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getSnapEvents.name());
        // With container login the body is an empty string then the user token, and any event ids
        // are ignored; if the token is null the body has no parameters beyond the method name.
        if (mQMQuickEvent.isContainerLogin()) {
            String userToken = mQMQuickEvent.getQMUserManager().getUserAuthenticationToken();
            if (userToken != null) {
                requestBuilder.add("")
                        .add(userToken).redact();
            }
        } else {
            if (eventIds.length != 0) {
                // Without container login each id is added in the given order; with no ids the
                // body has no parameters.
                for (String eventId : eventIds) {
                    requestBuilder.add(eventId);
                }
            }
        }
        networkManager.callRPCMethodName(url, context, requestBuilder.build(), null, getEventsNetworkCallback);
    }

    @Override
    public void getEventSynopsis(QMCallback<QMContainerQuickEvent> callback, String eventId) {
        NetworkCompletionCallback getEventSynopsisNetworkCallback = getEventInfoAndSynopsisNetworkCallback(callback);
        String url = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name());

        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name());
        // With container login the event id is followed by an empty string and the token, so the
        // token always sits in third position.
        if (mQMQuickEvent.isContainerLogin()) {
            requestBuilder.add(eventId)
                    .add("")
                    .add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken()).redact();
        } else {
            requestBuilder.add(eventId);
        }
        networkManager.callRPCMethodName(url, context, requestBuilder.build(), null, getEventSynopsisNetworkCallback);
    }

    @Override
    public void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url) {
        // Shares the synopsis callback, so the response must carry a "snapEvent" object just as a
        // synopsis response does.
        NetworkCompletionCallback getEventSynopsisNetworkCallback = getEventInfoAndSynopsisNetworkCallback(callback);

        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
                // The URL comes from the caller rather than getRPCUrl, but the body still names
                // the synopsis method.
                QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name());
        // Outside container login the body carries no parameters beyond the method name.
        if(mQMQuickEvent.isContainerLogin()) {
                    requestBuilder.add("")
                        .add("")
                        .add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken()).redact();
                }
        networkManager.callRPCMethodName(url, context, requestBuilder.build(), null, getEventSynopsisNetworkCallback);
    }

    @Override
    public void verifyEventPassword(QMCallback<Boolean> callback, String eventId, String plainTextPassword) {
        // Success is judged only by the absence of an error; the response body is never read.
        NetworkCompletionCallback verifyEventPasswordNetworkCallback = getVerifyEventPasswordNetworkCallback(callback);
        String url = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd.name());

        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd.name());
        if(mQMQuickEvent.isContainerLogin()) {
            requestBuilder.add(eventId)
                    .add(plainTextPassword).redact()
                    .add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken()).redact();
        } else {
            requestBuilder.add(eventId)
                    .add(plainTextPassword).redact();
        }
        networkManager.callRPCMethodName(url, context, requestBuilder.build(), null, verifyEventPasswordNetworkCallback);
    }

    @Override
    public String getRESTComponentPath() {
        // Supplies the suffix for the search request's REST call.
        return "eventsByString";
    }

    /**
     * As in the search callback, stored events are deleted only after the response parses. If
     * deleteAll returns false, the caller gets null.
     */
    protected NetworkCompletionCallback getGetEventsNetworkCallback(final QMCallback<ArrayList<QMContainerQuickEvent>> callback) {
        return new NetworkCompletionBaseCallback(null) {
            @Override
            public boolean done(HashMap<String, String> headers, String data, NetworkManagerException e) {
                // Unlike the search callback, the base callback gets null instead of the user
                // manager, and errors first go through the 404 check.
                super.done(headers, data, e);

                ArrayList<QMContainerQuickEvent> snapEvents = null;
                boolean everythingSucceeded = true;
                if (e != null) {
                    postContainerAppDeletedEvent(e);
                    if (callback != null) {
                        callback.done(snapEvents, e);
                    }
                    everythingSucceeded = false;
                } else {
                    try {
                        snapEvents = parseJSONToSnapEventRecords(data);
                        boolean deleteAll = mContainerQuickEventDAO.deleteAll();
                        everythingSucceeded = deleteAll;
                    } catch (Exception fe) {
                        QL.with(mQMContext, this).e("Unable to parse QuickEvent data from getSnapEvents", fe);
                        snapEvents = null;
                        everythingSucceeded = false;
                    }

                    if (!everythingSucceeded) {
                        snapEvents = null;
                    }

                    if (callback != null) {
                        callback.done(snapEvents, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Turns a single-event response into one record, keeping the local id of a stored record with
     * the same object id.
     */
    protected NetworkCompletionCallback getEventInfoAndSynopsisNetworkCallback(final QMCallback<QMContainerQuickEvent> callback) {
        return new NetworkCompletionBaseCallback(null) {
            @Override
            public boolean done(HashMap<String, String> headers, String data, NetworkManagerException e) {
                super.done(headers, data, e);

                QMContainerQuickEvent snapEvent = null;
                boolean everythingSucceeded = true;
                if (e != null) {
                    postContainerAppDeletedEvent(e);
                    if (callback != null) {
                        callback.done(snapEvent, e);
                    }
                    everythingSucceeded = false;
                } else {
                    try {
                        JSONObject snapEventJson = null;
                        JSONObject jsonResponse = new JSONObject(data);
                        // A response without a "snapEvent" object throws here and takes the catch
                        // path below.
                        snapEventJson = jsonResponse.getJSONObject("snapEvent");
                        snapEvent = mContainerQuickEventDAO.init(snapEventJson);
                        // The stored record is looked up by the parsed record's object id; if it
                        // exists, its local id is copied so both refer to the same stored row, but
                        // nothing is saved here.
                        QMContainerQuickEvent existingSnapEvent = mContainerQuickEventDAO.init(snapEvent.getObjectId());
                        if (existingSnapEvent.exists()) {
                            snapEvent.setId(existingSnapEvent.getId());
                        }
                        // The looked-up record is invalidated after its id is copied, whether or
                        // not it existed.
                        existingSnapEvent.invalidate();

                    } catch (Exception fe) {
                        // Unlike the list callbacks, a parse failure here passes the exception
                        // itself to the caller.
                        if (callback != null) {
                            callback.done(null, fe);
                        }
                        snapEvent = null;
                        everythingSucceeded = false;
                    }

                    // The success flag keeps the callback from being called a second time after
                    // the catch block already reported a failure.
                    if (callback != null && everythingSucceeded) {
                        callback.done(snapEvent, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    protected NetworkCompletionCallback getVerifyEventPasswordNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(null) {
            @Override
            public boolean done(HashMap<String, String> headers, String data, NetworkManagerException e) {
                super.done(headers, data, e);
                if (callback != null) {
                    if (e == null) {
                        // Any error-free response counts as a correct password.
                        callback.done(true, null);
                        return true;
                    } else {
                        // An error is checked for "404" before the caller receives false.
                        postContainerAppDeletedEvent(e);
                        callback.done(false, e);
                    }
                }
                return false;
            }
        };
    }

    /**
     * Throws if data is not a JSON object or lacks a "snapEvents" array, or if an element is not
     * an object; an empty array gives an empty list, and callers still run deleteAll in that case.
     */
    protected ArrayList<QMContainerQuickEvent> parseJSONToSnapEventRecords(String data) throws Exception {
        ArrayList<QMContainerQuickEvent> snapEvents = new ArrayList<QMContainerQuickEvent>();
        JSONObject jsonResponse = new JSONObject(data);

        JSONArray snapEventsJson = jsonResponse.getJSONArray("snapEvents");

        for (int i = 0; i < snapEventsJson.length(); i++) {
            JSONObject snapEventJson = snapEventsJson.getJSONObject(i);
            // Records keep the order of the JSON array.
            snapEvents.add(mContainerQuickEventDAO.init(snapEventJson));
        }
        return snapEvents;
    }

    protected void postContainerAppDeletedEvent(NetworkManagerException e) {
        // Matches "404" anywhere in the message text, so a message such as "HTTP 404 Not Found"
        // posts the event, while a null message posts nothing.
        if (e.getErrorMessage() != null && e.getErrorMessage().contains("404")) {
            QMEventBus.getInstance().post(new OnContainerEventDeletedEvent());
        }
    }

}
