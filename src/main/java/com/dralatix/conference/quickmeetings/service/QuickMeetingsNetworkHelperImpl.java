/*
 * Talks to the server's quick-meetings RPC methods and mirrors the results into local storage.
 * Each public request method builds a JSON body that starts with the user's authentication token,
 * which is marked as redacted, and sends it with a fresh NetworkContext. The reply then passes
 * through a chain of callbacks. For getMyMeetings, the chain parses the "Meetings" and
 * "AttendeeMeetingLinks" arrays, upserts them through the DAOs, syncs the user's schedule entries
 * and stores the server timestamp. It then posts a refresh event before the UI callback gets the
 * count.
 */
package com.dralatix.conference.quickmeetings.service;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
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
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QuickMeetingsNetworkHelper on top of BaseNetworkHelper, which supplies mQuickEvent
 * and mUserManager.
 */
public class QuickMeetingsNetworkHelperImpl extends BaseNetworkHelper implements QuickMeetingsNetworkHelper{

    /**
     * RPC method names; each is used both to look up the endpoint URL and as the method name
     * inside the request body.
     */
    private static final String MEETING_GET = "getMyMeetings";
    private static final String MEETING_CREATE = "createMeeting";
    private static final String MEETING_EDIT = "editMeeting";
    private static final String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
    private static final String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";

    //CLASS MEMBER VARIABLES
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private MeetingDAO mMeetingDAO;
    private MyScheduleDAO mMyScheduleDAO;
    private Context mContext;
    private AttendeeMeetingsLinkDAO mAMDAO;
    /**
     * Field initializers run after super(), so this reads the event already set by the base
     * constructor. Later calls to setQMQuickEvent do not change this field.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();
    NetworkManagerInterface networkManagerInterface;
    private QMQuickMeetingsComponent qpQuickMeetingsComponent;

    //CONSTRUCTOR
    public QuickMeetingsNetworkHelperImpl(QMQuickEvent quickEvent, LastServerUpdateDAO lastServerUpdateDAO, NetworkManagerInterface networkManagerInterface, Context context) {
        super(quickEvent);
        mLastServerUpdateDAO = lastServerUpdateDAO;
        // Requires the quick-meetings component to be registered under its key, since its DAOs are
        // fetched straight from the returned object.
        qpQuickMeetingsComponent = (QMQuickMeetingsComponent)quickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        mMeetingDAO = qpQuickMeetingsComponent.getMeetingDAO();
        mMyScheduleDAO = qpQuickMeetingsComponent.getMyScheduleDAO();
        mAMDAO = qpQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
        this.networkManagerInterface = networkManagerInterface;
        mContext = context;
    }

    //GETS
    /**
     * gets a list of {@link QMMeeting} Models for this user
     * @param getMeeintgsFilterObject
     * @param uiCallback callback for UI
     */
    @Override
    public void getMyMeetings(QMCallback<Integer> uiCallback, String getMeeintgsFilterObject) {
        // The network callback forwards the raw response string to getResponseCallback, which
        // parses and stores it and reports a count to uiCallback.
        NetworkCompletionCallback getMeetingsCallback = getGetMeetingsCallback(getResponseCallback(uiCallback));
        String uri = mQuickEvent.getRPCUrl(MEETING_GET);
        // Body order is token, then the filter string; the server reads arguments by position.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(MEETING_GET)
            .add(mUserManager.getUserAuthenticationToken())
            .redact()
            .add(getMeeintgsFilterObject)
            .build();
        networkManagerInterface.callRPCMethodName(uri, getCurrentContext(), body, getBaseQPHeaders(), getMeetingsCallback);
    }

    /**
     * creates a meeting with this user
     * @param uiCallback
     * @param description
     * @param attendeeId
     * @param scheduleTime
     * @param scheduleDate
     * @param duration
     * @param location
     * @param invitedAttendees
     * @param status
     * @param message
     */
    @Override
    public void createMeeting(QMCallback<Boolean> uiCallback, String description, String attendeeId, String scheduleTime, String scheduleDate, String duration, String location, ArrayList<String> invitedAttendees, String status, String message) {
        // Wraps the create-meeting handler in the generic string callback, so a successful reply
        // is parsed as a single created meeting rather than as a meeting list.
        NetworkCompletionCallback getNetworkManagerCallback = getGetMeetingsCallback(getCreateMeetingCallback(uiCallback));
        String uri = mQuickEvent.getRPCUrl(MEETING_CREATE);
        // Positional arguments follow the token in the order: description, attendee, time, date,
        // duration, location, invitees, message.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(MEETING_CREATE)
            .add(mUserManager.getUserAuthenticationToken())
            .redact()
            .add(description)
            .add(attendeeId)
            .add(scheduleTime)
            .add(scheduleDate)
            .add(duration)
            .add(location)
            .add(invitedAttendees)
            .add(message)
            .build();
        networkManagerInterface.callRPCMethodName(uri, getCurrentContext(), body, getBaseQPHeaders(), getNetworkManagerCallback);
    }

    /**
     * cancels a meeting by changing meeting status flag
     * @param uiCallback
     * @param meetingId
     * @param status
     */
    @Override
    public void editMeeting(QMCallback<Boolean> uiCallback, String meetingId, String status, String message) {
        // Edit, response and has-read calls share this callback, which only reports success or
        // failure and stores nothing locally.
        NetworkCompletionCallback getNetworkManagerCallback = getEditMeetingsCallback(uiCallback);
        String uri = mQuickEvent.getRPCUrl(MEETING_EDIT);
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(MEETING_EDIT)
            .add(mUserManager.getUserAuthenticationToken())
            .redact()
            .add(meetingId)
            .add(status)
            .build();
        networkManagerInterface.callRPCMethodName(uri, getCurrentContext(), body, getBaseQPHeaders(), getNetworkManagerCallback);
    }

    /**
     * send a meeting response to the owner of the meeting
     * @param uiCallback
     * @param meetingId
     * @param status
     * @param attendeeMeetingsLinkId
     * @param message
     */
    @Override
    public void sendMeetingResponse(QMCallback<Boolean> uiCallback, String meetingId, String status, String attendeeMeetingsLinkId, String message) {
        NetworkCompletionCallback getNetworkManagerCallback = getEditMeetingsCallback(uiCallback);
        String uri = mQuickEvent.getRPCUrl(MEETING_SEND_MEETING_RESPONSE);
        // Positional order here is token, link id, meeting id, status.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(MEETING_SEND_MEETING_RESPONSE)
            .add(mUserManager.getUserAuthenticationToken())
            .redact()
            .add(attendeeMeetingsLinkId)
            .add(meetingId)
            .add(status)
            .build();
        // getCurrentContext returns a new object on every call, so switching caching on here
        // affects only this request.
        NetworkContext context = getCurrentContext();
        context.cacheRequired = true;
        networkManagerInterface.callRPCMethodName(uri, context, body, getBaseQPHeaders(), getNetworkManagerCallback);

    }

    /**
     * send that owner has read a response for a given meeting and attendee
     * @param uiCallback
     * @param meetingId
     * @param attendeeId
     */
    @Override
    public void ownerHasReadMeetingResponse(QMCallback<Boolean> uiCallback, String meetingId, String attendeeId, String status) {
        NetworkCompletionCallback getNetworkManagerCallback = getEditMeetingsCallback(uiCallback);
        String uri = mQuickEvent.getRPCUrl(MEETING_OWNER_HAS_READ_MEETING);
        // Positional order here is token, attendee id, meeting id.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(MEETING_OWNER_HAS_READ_MEETING)
            .add(mUserManager.getUserAuthenticationToken())
            .redact()
            .add(attendeeId)
            .add(meetingId)
            .build();
        NetworkContext context = getCurrentContext();
        context.cacheRequired = true;
        networkManagerInterface.callRPCMethodName(uri, context, body, getBaseQPHeaders(), getNetworkManagerCallback);

    }


    /**
     * Builds a per-request context for the current app and attendee, with an empty callback key
     * and caching off by default.
     */
    public NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.cacheRequired = false;
        return context;
    }

    //CALLBACKS
    /**
     * returns a callback for when getting {@link QMMeeting}s
     * @param uiCallback callback from UI
     * @return channel callback
     */
    public NetworkCompletionCallback getGetMeetingsCallback(final QMCallback<String> uiCallback) {
        // Hands the raw response string to uiCallback. It returns true only when there is no
        // exception and a uiCallback exists. If an exception comes with a successful base result,
        // uiCallback is not called.
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException ex) {
                // The base class handles the response first; its success flag is used only to
                // decide whether to report the failure.
                boolean success = super.done(headers, response, ex);
                //not success response
                if (uiCallback != null) {
                    if (ex != null && !success) {
                        uiCallback.done("", ex);
                    } else if (ex == null) {
                        uiCallback.done(response,null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Same branching as getGetMeetingsCallback, but it reports true or false instead of the
     * response body.
     */
    public NetworkCompletionCallback getEditMeetingsCallback(final QMCallback<Boolean> uiCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException ex) {
                boolean success = super.done(headers, response, ex);
                //not success response
                if (uiCallback != null) {
                    if (ex != null && !success) {
                        uiCallback.done(false, ex);
                    } else if (ex == null) {
                        uiCallback.done(true,null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * returns a response callback that stores the result of getMyMeetings
     * @param UICallback
     * @return callback reporting the number of meetings and links handled
     */
    public QMCallback<String> getResponseCallback(final QMCallback<Integer> UICallback) {
        // Converts the getMyMeetings reply into local records. Example: a reply with 3 meetings
        // and 5 links gives the UI a count of 8. If meeting parsing throws
        // UnknownTableColumnException, the count stays 0, links and timestamp are not processed,
        // and no refresh event is posted.
        return new QMCallback<String>() {
            @Override
            public void done(String object, Exception e) {
                Exception ex = null;
                int numResponses = 0;
                // A network error skips parsing entirely and reports a count of 0 along with that
                // error.
                if (e != null) {
                    if (UICallback != null) {
                        UICallback.done(0, e);
                    }
                }
                else{
                    try {
                        JSONObject root = new JSONObject(object);
                        // Meetings are stored before links, and the timestamp is stored only after
                        // both, so a failure in the meetings step leaves the previous timestamp in
                        // place.
                        numResponses += handleMeetingsResponses(root);
                        numResponses += handleLinksResponses(root);
                        handleLastUpdate(root);
                        // fire the did refresh objects event
                        QMQuickMeetingsDidRefreshMeetingsEvent refreshMeetingsEvent = new QMQuickMeetingsDidRefreshMeetingsEvent();
                        // Posted only when every step above completed without throwing, so
                        // listeners reload after the local tables are updated.
                        getEventBusInstance().post(refreshMeetingsEvent);
                    } catch (UnknownTableColumnException exception) {
                        ex = exception;
                        QL.with(mQMContext,this).e("Error parsing meetings response for getMyMeetings", exception);
                        // Column mismatches are broadcast as an event as well as logged, so other
                        // parts of the app can react to the schema difference.
                        UnknownTableColumnEvent event = new UnknownTableColumnEvent(mQMContext, exception.getMessage());
                        getEventBusInstance().post(event);

                    } catch (JSONException exception) {
                        ex = exception;
                        QL.with(mQMContext,this).e("Error parsing success response for getMyMeetings", ex);
                    }
                    if (UICallback != null){
                        // Called once on the success path with whatever count was reached and the
                        // parse exception, if any.
                        UICallback.done(numResponses, ex);
                    }
                }
            }
        };
    }

    /**
     * Kept as an overridable method so the bus used by getResponseCallback can be replaced in
     * subclasses.
     */
    protected QMEventBus getEventBusInstance(){
        return QMEventBus.getInstance();
    }

    /**
     * A missing or malformed "Meetings" array is logged and counted as 0 rather than failing the
     * whole refresh. Column mismatches still propagate to the caller.
     */
    protected int handleMeetingsResponses(JSONObject root) throws UnknownTableColumnException {
        try {
            JSONArray meetings = root.getJSONArray("Meetings");
            ArrayList<QMMeeting> meetingsModels = parseMeetingsJSONResponse(meetings);
            updateMeetings(meetingsModels);
            return meetingsModels.size();
        } catch (JSONException e) {
            QL.with(mQMContext,this).e("Error parsing success response for getMyMeetings Meetings object", e);
           return 0;
        }
    }

    /**
     * Creates one model per array element through the DAO. A JSONException stops the loop and
     * returns the meetings parsed so far, so a bad third element yields a list of two.
     */
    protected ArrayList<QMMeeting> parseMeetingsJSONResponse(JSONArray jsonArray) throws UnknownTableColumnException {
        ArrayList<QMMeeting> meetingsModels = new ArrayList<>();
        try {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject meetingsJSONObj = jsonArray.getJSONObject(i);
                QMMeeting meeting = mMeetingDAO.init();
                meeting.setWithJSONObject(meetingsJSONObj);
                meetingsModels.add(meeting);
            }
        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing meetings response for getMyMeetings", e);
        }
        return meetingsModels;
    }

    /**
     * Runs in two passes. The first upserts each received meeting and deactivates the schedule
     * entry of any meeting marked Cancelled. The second walks every meeting the user owns and
     * makes its schedule entry match.
     */
    protected void updateMeetings(ArrayList<QMMeeting> meetings) {
        String myAttendeeId =  mQuickEvent.getQMUserManager().getUserAttendeeId();
        for (int i = 0,  size = meetings.size(); i < size; i++) {
            QMMeeting remoteMeeting = meetings.get(i);
            try {
                String meetingId = remoteMeeting.getMeetingId();
                QMMeeting localMeeting = mMeetingDAO.init(meetingId);
                // For a meeting already stored, only the active flag and status are taken from the
                // server. Other local fields are kept.
                if (localMeeting.exists()) {
                    // existing record: only copy over the fields that can change
                    localMeeting.setQmActive(remoteMeeting.getQmActive());
                    localMeeting.setStatus(remoteMeeting.getStatus());
                    localMeeting.save();
                } else {
                    remoteMeeting.save();
                }
                // Models are released once handled; the DAO's init calls here are repeated for
                // every meeting, so holding them is not needed.
                localMeeting.invalidate();
                // Schedule entries are keyed by meeting id, the meeting object type name and the
                // current user's attendee id.
                QMMySchedule schedule = mMyScheduleDAO.init(remoteMeeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), myAttendeeId);
                // Compares against the enum constant's name, so the server status must match that
                // text exactly for the entry to be deactivated.
                if(schedule.exists() && (remoteMeeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name()))) {
                    schedule.inActivate();
                }
                schedule.invalidate();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }
        }

        // Reads back from the database rather than from the received list, so meetings stored
        // earlier are also synced with the schedule.
        Cursor usersMeetings = mMeetingDAO.getAllOwnedMeetingsByAttendeeId(myAttendeeId);
        for (int i = 0; i < usersMeetings.getCount(); i++){
            // Each row is loaded by cursor position; the cursor is closed only after the loop
            // finishes.
            QMMeeting curMeeting = mMeetingDAO.init(usersMeetings, i);
            QMMySchedule mySchedule = mMyScheduleDAO.init(curMeeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), myAttendeeId);
            if(mySchedule.exists()){
                // An existing schedule entry is only ever deactivated here, never reactivated,
                // when its meeting is no longer active.
                if(!curMeeting.isActive()) {
                    try {
                        mySchedule.inActivate();
                    } catch (Exception e) {
                        QL.with(mQMContext, this).e("Meeting exists but couldn't update", e);
                    }
                }
            }else{
                // An owned meeting with no schedule entry gets one built from the meeting for this
                // attendee.
                try {
                    QMMySchedule newSchedule = mMyScheduleDAO.init(curMeeting, myAttendeeId, mContext);
                    newSchedule.save();
                    newSchedule.invalidate();
                } catch (Exception e) {
                    QL.with(mQMContext, this).e("Convert Meeting to My Schedule but failed with ", e);
                }
            }
            mySchedule.invalidate();
        }
        usersMeetings.close();
    }

    /**
     * Same contract as handleMeetingsResponses: a missing "AttendeeMeetingLinks" array is logged
     * and counts as 0.
     */
    protected int handleLinksResponses(JSONObject root){
        try {
            JSONArray links = root.getJSONArray("AttendeeMeetingLinks");
            ArrayList<QMAttendeeMeetingsLink> linkModels = parseAttendeeMeetingLinksJSONResponse(links);
            updateMeetingLinks(linkModels);
            return linkModels.size();
        } catch (JSONException e) {
            QL.with(mQMContext,this).e("Error parsing success response for getMyMeetings AttendeeMeetingLinks object", e);
            return 0;
        }
    }

    /**
     * Unlike meeting parsing, a column mismatch is handled here: it is logged and posted on the
     * shared bus, and the links parsed before it are returned.
     */
    protected ArrayList<QMAttendeeMeetingsLink> parseAttendeeMeetingLinksJSONResponse(JSONArray jsonArray) {
        ArrayList<QMAttendeeMeetingsLink> linkModels = new ArrayList<>();
        try {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject linkJSONObj = jsonArray.getJSONObject(i);
                linkModels.add(mAMDAO.init(linkJSONObj));
            }
        } catch (UnknownTableColumnException e) {
            QL.with(mQMContext, this).e("Error parsing attendeeMeetingLinks response for getMyMeetings", e);
            UnknownTableColumnEvent event = new UnknownTableColumnEvent(mQMContext, e.getMessage());
            // Posts on QMEventBus directly rather than through getEventBusInstance.
            QMEventBus.getInstance().post(event);
        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing attendeeMeetingLinks response for getMyMeetings", e);
        }
        return linkModels;
    }

    protected void updateMeetingLinks(ArrayList<QMAttendeeMeetingsLink> attendeeMeetingsLinks) {
        for (int i = 0, size = attendeeMeetingsLinks.size(); i < size; i++) {
            QMAttendeeMeetingsLink remoteAMLink = attendeeMeetingsLinks.get(i);
            try {
                String linkId = remoteAMLink.getAttendeeMeetingLinkId();
                QMAttendeeMeetingsLink localAMLink = mAMDAO.init(linkId);
                // For a stored link, the active flag, viewed flag and status always come from the
                // server. The response text is replaced only when the server sends a non-empty
                // one, so an empty value keeps the local text.
                if (localAMLink.exists()) {
                    // existing record: only copy over the fields that can change
                    localAMLink.setQmActive(remoteAMLink.getQmActive());
                    localAMLink.setOwnerHasViewedResponse(remoteAMLink.getOwnerHasViewedResponse());
                    localAMLink.setStatus(remoteAMLink.getStatus());
                    if(!TextUtility.isEmpty(remoteAMLink.getResponse())) {
                        localAMLink.setResponse(remoteAMLink.getResponse());
                    }
                    localAMLink.save();
                } else {
                    remoteAMLink.save();
                }
                localAMLink.invalidate();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }
        }
    }

    /**
     * Saves the server's "vintageTimestamp", a numeric string, as the last quick-meeting update
     * for the current attendee. A missing key is logged and leaves the stored value unchanged.
     */
    protected void handleLastUpdate(JSONObject root){
        try {
            String ts = root.getString("vintageTimestamp");
            long newTs = Long.parseLong(ts);
            mLastServerUpdateDAO.setLastServerUpdate(mQuickEvent.getQMUserManager().getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(), null, newTs);
        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing vintageTimeStamp in getMyMeetings ", e);
        }
    }

    /**
     * returns a callback for when creating a meeting
     */
    protected QMCallback<String> getCreateMeetingCallback(final QMCallback<Boolean> uiCallback) {
        // Parses the create reply, where "Meetings" is a single object rather than an array, and
        // stores it. uiCallback gets true whenever there was no network error, even if the reply
        // had no "Meetings" key or failed to parse.
        return new QMCallback<String>() {
            @Override
            public void done(String object, Exception e) {
                if (e!=null) {
                    if (uiCallback != null) {
                        uiCallback.done(false, e);
                    }
                }
                else {
                    try {
                        JSONObject root = new JSONObject(object);
                        if (root.has("Meetings")) {
                            JSONObject meetingsObj = root.getJSONObject("Meetings");
                            handleCreateMeetingResponse(meetingsObj);
                        }
                    } catch (JSONException ex) {
                        QL.with(mQMContext, this).e("Error parsing creatMeetings response ", ex);
                    }
                    if (uiCallback != null){
                        uiCallback.done(true, null);
                    }
                }
            }
        };
    }

    /**
     * The list holds at most one meeting; if building it from JSON throws, the list stays empty
     * and nothing is saved.
     */
    protected void handleCreateMeetingResponse(JSONObject response) {
        ArrayList<QMMeeting> meetingsModels = new ArrayList<>();
        try {
            QMMeeting meeting = mMeetingDAO.init();
            meeting.setWithJSONObject(response);
            meetingsModels.add(meeting);
        } catch (ClassCastException e) {
            QL.with(mQMContext, this).e("Could not cast or commit JSON update:  " + e.getMessage());
        }
        catch (Exception e){
            QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " + e.getMessage());
        }
        for(QMMeeting meeting : meetingsModels){
            try {
                meeting.save();
                // The schedule entry uses the attendee id read from the meeting itself, not the
                // current user's id. The reminder is added only after the entry is saved.
                QMMySchedule mySchedule = mMyScheduleDAO.init(meeting, meeting.getAttendeeId(), mContext);
                mySchedule.save();
                qpQuickMeetingsComponent.addToMyReminder(mySchedule);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the event used for URLs and app id. The component DAOs and mQMContext fetched at
     * construction are not refreshed.
     */
    public void setQMQuickEvent(QMQuickEvent quickEvent){
        mQuickEvent = quickEvent;
    }

    /**
     * Replaces the user manager that supplies the token and attendee id used in every later
     * request and callback.
     */
    public void setUserManager(QMUserManager userManager){
        mUserManager = userManager;
    }

    /**
     * Replaces the DAO that handleLastUpdate writes the timestamp to.
     */
    public void setLastUpdate(LastServerUpdateDAO lastServerUpdate){
        mLastServerUpdateDAO = lastServerUpdate;
    }

    /**
     * Replaces the DAO used to parse and upsert attendee-meeting links.
     */
    public void setAttendeeMeetingsLinkDAO(AttendeeMeetingsLinkDAO amDao){
        mAMDAO = amDao;
    }
}
