/*
 * Sends the My Schedule RPCs (fetch, add and remove) through the network manager and mirrors each
 * result into the local MySchedules table from a completion callback. Every public call builds a
 * NetworkContext and a positional QPJsonRequestBody whose first argument is the auth token marked
 * with redact(). It then passes a handler built by the matching completion-callback factory. The
 * fetch handler parses the AttendeeEventLinks array and feeds each item to
 * insertMyScheduleFromJSON, which creates, updates or deletes local rows and reports whether it
 * changed anything. The add and remove handlers apply the local change both on success and when
 * the failure message is the cached-request marker.
 */
package com.dralatix.conference.myschedule.service;

import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.QMContext;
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
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScheduleNetworkHelperImpl extends BaseNetworkHelper implements MyScheduleNetworkHelper{

    /**
     * Supplied by the constructor and replaceable through the protected setters at the end of the
     * class. Both insertMyScheduleFromJSON and the add callback read them at run time.
     */
    private MyScheduleDAO mMyScheduleDAO;
    private EventDAO mEventDAO;
    QMContext mQMContext;
    NetworkManagerInterface networkManager;

    public MyScheduleNetworkHelperImpl(QMQuickEvent quickEvent, MyScheduleDAO myScheduleDAO, EventDAO eventDAO, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.mQMContext = quickEvent.getQMContext();
        mMyScheduleDAO = myScheduleDAO;
        mEventDAO = eventDAO;
        this.networkManager = networkManager;
    }

    @Override
    public void getMySchedule(final QMCallback<Integer> callback) {
        final NetworkCompletionCallback handler = getGetMyScheduleCompletionCallback(callback);

        String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.getMySchedule.name());
        NetworkContext netContext = new NetworkContext();
        netContext.setAppId(mQuickEvent.getAppId());
        netContext.attendeeId = mUserManager.getUserAttendeeId();
        // The fetch call uses an empty callback key and cacheRequired false. The add call keys on
        // "Add_" plus the event's object id, and the remove call keys on "Remove_" plus the
        // schedule's object id. Only the remove call sets cacheRequired to true.
        netContext.callbackKey = "";
        netContext.cacheRequired = false;
        // The arguments are positional, so their order is part of the RPC contract. The token
        // comes first and is flagged with redact(); the fetch call sends nothing else.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MYSCHEDULE_RPC_METHOD_NAMES.getMySchedule.name())
                .add(mUserManager.getUserAuthenticationToken())//Token
                .redact()
                .build();
        networkManager.callRPCMethodName(url, netContext, requestBody, getBaseQPHeaders(), handler);
    }


    /*
     * Add to Schedule
     */
    @Override
    public void addToMySchedule(QMEvent event, QMCallback<Boolean> callback) {

        final NetworkCompletionCallback handler = getAddToMyScheduleCompletionCallback(event, callback);

        String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());
        NetworkContext netContext = new NetworkContext();
        netContext.setAppId(mQuickEvent.getAppId());
        netContext.attendeeId = mUserManager.getUserAttendeeId();
        netContext.callbackKey = "Add_" + event.getObjectId();
        netContext.cacheRequired =  false;
        // Sends the token, then the event's object id, then the literal "Add".
        // deleteFromMySchedule calls the same RPC method with "Remove" in the last position.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name())
                .add(mUserManager.getUserAuthenticationToken())//Token
                .redact()
                .add(event.getObjectId())//EventId
                .add("Add")//Add Or Remove
                .build();

        networkManager.callRPCMethodName(url, netContext, requestBody, getBaseQPHeaders(), handler);

    }

    /*
     * Delete from Schedule
     */
    @Override
    public void deleteFromMySchedule(QMMySchedule schedule, QMCallback<Boolean> callback) {

        final NetworkCompletionCallback handler = getRemoveFromScheduleCompletionCallback(schedule, callback);

        String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());
        NetworkContext netContext = new NetworkContext();
        netContext.setAppId(mQuickEvent.getAppId());
        netContext.attendeeId = mUserManager.getUserAttendeeId();
        // The callback key uses the schedule record's own getObjectId(), while the EventId
        // argument below uses getMyScheduleObjectId(), the stored event id. These are two
        // different accessors.
        netContext.callbackKey = "Remove_" + schedule.getObjectId();
        netContext.cacheRequired = true;
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name())
                .add(mUserManager.getUserAuthenticationToken())//Token
                .redact()
                .add(schedule.getMyScheduleObjectId())//EventId
                .add("Remove")//Add Or Remove
                .build();

        networkManager.callRPCMethodName (url, netContext, requestBody, getBaseQPHeaders(), handler);

    }

    protected NetworkCompletionCallback  getGetMyScheduleCompletionCallback (final QMCallback<Integer> callback) {
        NetworkCompletionBaseCallback mCompletionHandler = new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers,
                                String response, NetworkManagerException exception) {
                // The superclass result tells whether the request was cached. A failure reaches
                // the callback only when that result is false, and the callback then gets 0 as the
                // count.
                boolean cached = super.done(headers, response, exception);

                if (exception != null) {
                    if(callback != null && !cached) {
                        callback.done(0, exception);
                    }
                }

                else{
                    // Counts only items for which insertMyScheduleFromJSON reports a change. For
                    // example, three links where one event is missing from the local events table
                    // give a count of 2.
                    int numberOfEvents = 0;
                    Exception innerException = null;
                    try {
                        JSONObject data = getJSONObject(response);
                        JSONArray linkJSONArray = data.getJSONArray("AttendeeEventLinks");
                        for(int i = 0; i < linkJSONArray.length(); i++) {
                            JSONObject attendeeJSON = linkJSONArray.getJSONObject(i);
                            boolean result = insertMyScheduleFromJSON(attendeeJSON);
                            if(result){
                                numberOfEvents++;
                            }
                        }



                    } catch (Exception e) {
                        QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " +e.getMessage(), e);
                        innerException = e;
                    }
                    if (callback != null) {
                        callback.done(numberOfEvents, innerException);

                        // Returns true only when parsing finished without error and a callback was
                        // present. With a null callback the method falls through and returns false
                        // even after a successful sync.
                        return innerException == null;
                    }
                }

                return false;

            }

        };

        return mCompletionHandler;
    }

    /**
     * Protected so a subclass can supply a different bus. The add callback posts its event through
     * this method rather than calling the singleton directly.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    NetworkCompletionCallback getAddToMyScheduleCompletionCallback(final QMEvent event, final QMCallback<Boolean> callback) {
        NetworkCompletionBaseCallback handler = new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception) {
                boolean cached = super.done(headers, response, exception);

                // Success and a failure whose message equals the name of L.ALERT_MESSAGE_CACHED
                // are handled alike: the entry is written locally in both cases.
                if ((exception != null && (L.ALERT_MESSAGE_CACHED.name()).equals(exception.getMessage())) || exception == null) {
                    Exception innerException = null;
                    QMMySchedule recordToSave = null;

                    try {
                        // The record is built from the event and the current user's attendee id.
                        // Analytics and the bus event only fire if the save did not throw.
                        recordToSave = mMyScheduleDAO.init(event, mUserManager.getUserAttendeeId());
                        recordToSave.save();

                        mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleAdd", event.getObjectId());
                        getEventBusInstance().post(new QMMyScheduleDidAddEventToMyScheduleEvent());

                    } catch (Exception e) {
                        QL.with(mQMContext, this).key("My Schedule").e("Could not save newly added Event into local MySchedule table. ", e);
                        innerException = e;
                    } finally {
                        // Runs on the failure path too, so a record that was built but failed to
                        // save is still invalidated.
                        if (recordToSave != null) {
                            recordToSave.invalidate();
                        }
                    }

                    if (callback != null) {
                        callback.done(innerException == null, innerException);
                        // Returns true whenever a callback exists, even if the local save failed.
                        // Only the value passed to the callback carries the error.
                        return true;
                    }

                } else if (exception != null && !cached) {
                    if (callback != null) {
                        callback.done(false, exception);
                    }

                }
                return false;
            }
        };

        return handler;
    }

    NetworkCompletionCallback getRemoveFromScheduleCompletionCallback(final QMMySchedule qMySchedule, final QMCallback<Boolean> callback) {
        NetworkCompletionBaseCallback handler = new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers,
                                String response, NetworkManagerException exception) {
                boolean cached = super.done(headers, response, exception);

                if ((exception != null && (L.ALERT_MESSAGE_CACHED.name()).equals(exception.getMessage()))
                        || exception == null) {
                    Exception innerException = null;
                    try {
                        // The event id is read before inActivate so that analytics still get it.
                        String eventId = qMySchedule.getMyScheduleObjectId();
                        // Deactivates the local record instead of deleting it, whereas the sync
                        // path below calls delete.
                        qMySchedule.inActivate();
                        mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleDelete", eventId);

                    } catch (Exception e) {
                        QL.with(mQMContext, this).key("My Schedule").e("Could not delete MySchedule from local MySchedule table.", e);
                        innerException = e;
                    }

                    if (callback != null) {
                        callback.done(innerException == null, innerException);
                        return true;
                    }

                } else if (exception != null && !cached) {
                    if (callback != null) {
                        callback.done(false, exception);
                    }
                }
                return false;
            }
        };

        return handler;
    }


    /*
     * Insert data locally
     */
    protected boolean insertMyScheduleFromJSON(JSONObject json) throws Exception {
        boolean change = false;

        // getString and getInt throw when a key is missing. The exception propagates to the fetch
        // handler and stops the whole loop.
        String eventId = json.getString("eventId");
        int userAdded = 0;
        // userAdded becomes 1 only when createdBy is exactly "user". An absent key or any other
        // value leaves it at 0.
        if(json.has("createdBy")){
            String createdBy = json.getString("createdBy");
            if(TextUtils.equals(createdBy, "user")){
                userAdded = 1;
            }
        }

        // Looks up the existing row for this event and the current user, which can differ from the
        // attendeeId in the JSON.
        QMMySchedule record = mMyScheduleDAO.init(eventId, mUserManager.getUserAttendeeId());

        // Values of qmActive other than 1 and 0 fall into the else branch but match neither rule
        // there, so they change nothing.
        if (json.getInt("qmActive") == 1) {
            QMEvent event = mEventDAO.init(eventId);
            if (event.exists()) { //Make sure Activity is present in qmevents table
                change = true;
                // When no row exists yet, the lookup object is discarded and a fresh record is
                // started. Otherwise the existing row is overwritten in place.
                if(!record.exists()){
                    record.invalidate();
                    record = mMyScheduleDAO.init();
                }

                String attendeeEventLinkId = json.getString("attendeeEventLinkId");
                String tempId = json.getString("eventId") +"-"+ json.getString("attendeeId");
                // An empty attendeeEventLinkId falls back to the event id and the attendee id
                // joined by a hyphen. For example, eventId "E1" and attendeeId "A9" give "E1-A9".
                String myScheduleId = TextUtils.isEmpty(attendeeEventLinkId) ? tempId : attendeeEventLinkId;
                record.setTitle(event.getTitle());
                record.setDate(event.getEventDate());
                record.setStartTime(event.getStartTime());
                record.setEndTime(event.getEndTime());
                record.setMyScheduleId(myScheduleId);
                record.setMyScheduleObjectId(json.getString("eventId"));
                record.setObjectType(mEventDAO.getObjectTypeName());
                record.setAttendeeId(json.getString("attendeeId"));
                record.setUserAdded(userAdded);
                record.setQmActive(json.getInt("qmActive"));
                record.silentSave();
            }
            // Invalidated whether or not the event existed. When it was missing, nothing is
            // written and change stays false.
            event.invalidate();
        }

        else
        {
            if (json.getInt("qmActive") == 0 && record.exists()) {
                // Rows that the server added (userAdded 0) are deleted on deactivation. A row the
                // user added is deleted only when the server also reports createdBy as "user". For
                // example, a local userAdded of 1 with createdBy "admin" is kept.
                if (record.getUserAdded()==0) {
                    record.delete(record.getMyScheduleId());
                    change = true;
                }
                // The two rules cannot both match, because the first one requires userAdded to be
                // 0.
                if ((record.getUserAdded() == 1) && (userAdded == 1)) {
                    record.delete(record.getMyScheduleId());
                    change = true;
                }
            }
        }
        // Called on every path that returns normally, after whichever record was last assigned has
        // been used.
        record.invalidate();
        return change;
    }

    /**
     * Public and split out from the callbacks. Malformed text throws JSONException, which the
     * fetch handler catches and passes to its callback.
     */
    public JSONObject getJSONObject (String response) throws JSONException {
        return new JSONObject(response);
    }


    protected void setMyScheduleDAO(MyScheduleDAO myScheduleDAO) {
        mMyScheduleDAO = myScheduleDAO;
    }

    protected void setEventDAO(EventDAO eventDAO) {
        mEventDAO = eventDAO;
    }
}
