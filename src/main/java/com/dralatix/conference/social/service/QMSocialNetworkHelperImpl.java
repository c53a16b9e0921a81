/*
 * Keeps an in-memory cache of like states, like lists and comments for content in several
 * conference components, and syncs it with a REST and RPC backend. Reads such as
 * initSocialStatusForObjects, initCommentsForObject and the synchronous form of getWhoLikes start
 * a REST call and then block in waitForNetworkCall until the matching completion callback calls
 * notifyNetworkCallFinished in its finally block. Writes (like, comment, delete) change the cache
 * first, mark touched status objects with a timestamp of 1, post a bus event and send an analytics
 * event. parseSocialDataObject later merges server data with those local marks. socialCache and
 * REQUEST_TIME_STAMP are keyed by component name plus a path suffix, and some components share one
 * set of maps.
 */
package com.dralatix.conference.social.service;

import android.content.Context;

import androidx.core.util.Pair;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsUpdateEvent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.core.QMContext;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMSocialNetworkHelperImpl extends ComponentNetworkRESTHelper implements
        QMSocialNetworkHelper {

    private QMUserManager mUserManager;
    private QMQuickEvent mQMQuickEvent;
    /**
     * Used only to build the analytics base events.
     */
    private Context mContext;

    /**
     * Passed to the logger as its context.
     */
    QMContext mQMContext;
    /**
     * Maps component name plus "socialData/", "whoLiked/", "comments/" or "comments/DeleteButton"
     * to the synchronized map for that kind of data. Values are untyped, so each reader casts to
     * the map type that initCache stored under that suffix.
     */
    private HashMap<String, Object> socialCache;
    /**
     * Keyed by component name plus "socialData/". first is the server timestamp from the last
     * successful parse and second the local wall-clock millis when it was stored; isCacheValid
     * reads only second. A pair of (0,0) means never fetched or invalidated.
     */
    private HashMap<String, Pair<Long, Long>> REQUEST_TIME_STAMP;
    /**
     * Sent as the content type in the flagContent RPC, after the token.
     */
    protected static final String COMMENT_FLAG_TYPE = "SocialComments";
    protected static final String FLAG_RPC_METHOD_NAME = "flagContent";

    /**
     * Used for every request and also as the lock shared by parseSocialDataObject and
     * operateOnSocialStatus, so a server merge and a local comment-count change never interleave
     * on the same status objects.
     */
    final NetworkManagerInterface networkManager;

    // Contexts whose network call has finished and whose waiter has not yet seen it.
    private final Set<NetworkContext> finishedNetworkCalls = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<NetworkContext, Boolean>()));

    /**
     * Pulls the context and user manager from the quick event and builds the caches last.
     * initCache must run before any other method, because every lookup casts an entry of
     * socialCache or reads REQUEST_TIME_STAMP.
     */
    public QMSocialNetworkHelperImpl(QMQuickEvent quickEvent, QMSocialComponent component, Context context, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        mQMQuickEvent = quickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = mQMQuickEvent.getQMUserManager();
        mContext = context;
        this.networkManager = networkManager;
        this.initCache();
    }

    /**
     * Both maps are built as anonymous HashMap subclasses whose instance initializers do the puts.
     * Gallery, Speakers, Authors and Speakouts each get their own four maps. Events, the
     * MySchedule component and QuickMeetings share one set of four, so a like or comment on an
     * object id under one name shows under the others. Exhibitors and the MyExhibitors component
     * share only socialData and whoLiked maps.
     */
    void initCache() {
        this.socialCache = new HashMap<String, Object>(){{
            // These six maps are created once and put under more than one key below.
            Map socialDataCache = Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>());
            Map socialDataCacheWithExpanders = Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>());
            Map socialCommentCache = Collections.synchronizedMap(new HashMap<String, Map<String, QMSocialCommentObject>>());
            Map socialCommentDeletedCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            Map whoLikesCache = Collections.synchronizedMap(new HashMap<String,List<String>>());
            Map whoLikesCacheWithExpanders = Collections.synchronizedMap(new HashMap<String,List<String>>());
            put("Gallery" + "socialData/", Collections.synchronizedMap(new HashMap<String,QMSocialStatusObject>()));
            put("Gallery" + "whoLiked/", Collections.synchronizedMap(new HashMap<String,List<String>>()));
            put("Gallery" + "comments/", Collections.synchronizedMap(new HashMap<String, Map<String, QMSocialCommentObject>>()));
            put("Gallery" + "comments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));

            put("Events" + "socialData/", socialDataCache );
            put("Events" + "whoLiked/", whoLikesCache);
            put("Events" + "comments/", socialCommentCache);
            put("Events" + "comments/DeleteButton", socialCommentDeletedCache);

            // Keyed by the component's getComponentName() result rather than a literal. It points
            // at the same map objects as the Events keys.
            put(QMMyScheduleComponent.getComponentName() + "socialData/", socialDataCache);
            put(QMMyScheduleComponent.getComponentName() + "whoLiked/", whoLikesCache);
            put(QMMyScheduleComponent.getComponentName() + "comments/", socialCommentCache);
            put(QMMyScheduleComponent.getComponentName() + "comments/DeleteButton", socialCommentDeletedCache);

            put("QuickMeetings" + "socialData/", socialDataCache);
            put("QuickMeetings" + "whoLiked/", whoLikesCache);
            put("QuickMeetings" + "comments/", socialCommentCache);
            put("QuickMeetings" + "comments/DeleteButton", socialCommentDeletedCache);

            put("Speakers" + "socialData/", Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("Speakers" + "whoLiked/", Collections.synchronizedMap(new HashMap<String,List<String>>()));
            put("Speakers" + "comments/", Collections.synchronizedMap(new HashMap<String, Map<String, QMSocialCommentObject>>()));
            put("Speakers" + "comments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));

            put("Authors" + "socialData/", Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("Authors" + "whoLiked/", Collections.synchronizedMap(new HashMap<String,List<String>>()));
            put("Authors" + "comments/", Collections.synchronizedMap(new HashMap<String, Map<String, QMSocialCommentObject>>()));
            put("Authors" + "comments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));

            // Exhibitor names get socialData and whoLiked entries only, so no comment or
            // deleted-comment map is stored under them.
            put("Exhibitors" + "socialData/", socialDataCacheWithExpanders);
            put("Exhibitors" + "whoLiked/", whoLikesCacheWithExpanders);

            put(QMMyExhibitorsComponent.getComponentName() + "socialData/", socialDataCacheWithExpanders);
            put(QMMyExhibitorsComponent.getComponentName() + "whoLiked/", whoLikesCacheWithExpanders);

            put("Speakouts" + "socialData/",Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("Speakouts" + "whoLiked/", Collections.synchronizedMap(new HashMap<String,List<String>>()));
            put("Speakouts" + "comments/", Collections.synchronizedMap(new HashMap<String, Map<String, QMSocialCommentObject>>()));
            put("Speakouts" + "comments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));

        }
        };

        // Every tracked component starts at (0,0). The first isCacheValid check therefore sees now
        // minus 0, far over 15000, and a fetch follows.
        this.REQUEST_TIME_STAMP = new HashMap <String, Pair<Long, Long>> (){{
            put("Gallery" + "socialData/", new Pair<>(0L, 0L));
            put("Events" + "socialData/", new Pair<>(0L, 0L));
            put(QMMyScheduleComponent.getComponentName() + "socialData/", new Pair<>(0L, 0L));
            put(QMQuickMeetingsComponent.getComponentName() + "socialData/", new Pair<>(0L, 0L));
            put("Speakers" + "socialData/", new Pair<>(0L, 0L));
            put("Authors" + "socialData/", new Pair<>(0L, 0L));
            put("Exhibitors" + "socialData/", new Pair<>(0L, 0L));
            put(QMMyExhibitorsComponent.getComponentName() + "socialData/", new Pair<>(0L, 0L));
            put(QMSpeakoutsComponent.getComponentName() + "socialData/", new Pair<>(0L, 0L));
        }
        };
    }

    /**
     * The requests built in this class use the overload that takes a component name.
     */
    @Override
    public String getRESTComponentPath() {
        return null;
    }

    /**
     * Maps a component name to its social-status path. Any other name, including the empty string
     * passed by initSocialStatusForActivityFeed, gets "socialData/all/", the batch path whose
     * reply getGetAllSocialStatusCallback parses.
     */
    public String getRESTComponentPath(String componentName){
        switch(componentName){
            case "Gallery":
                return "socialData/photo/";
            case "Events":
                return "socialData/session/";
            case "Speakers":
                return "socialData/speaker/";
            case "Exhibitors":
                return "socialData/exhibitor/";
            case "Speakouts":
                return "socialData/speakout/";
            default:
                return "socialData/all/";
        }
    }

    /**
     * The caller appends the object id, e.g. Events and "42" give "whoLiked/session/42". Unknown
     * names return "", so the path becomes just the id.
     */
    protected String getGETWhoLikedComponentPath(String componentName){
        switch(componentName){
            case "Gallery":
                return "whoLiked/photo/";
            case "Events":
                return "whoLiked/session/";
            case "Speakers":
                return "whoLiked/speaker/";
            case "Exhibitors":
                return "whoLiked/exhibitor/";
            case "Speakouts":
                return "whoLiked/speakout/";
            default:
                return "";
        }
    }

    /**
     * Same shape as the who-liked paths, e.g. Gallery and "7" give "comments/photo/7". Unknown
     * names yield the bare id.
     */
    protected String getGETCommentsComponentPath(String componentName){
        switch(componentName){
            case "Gallery":
                return "comments/photo/";
            case "Events":
                return "comments/session/";
            case "Speakers":
                return "comments/speaker/";
            case "Exhibitors":
                return "comments/exhibitor/";
            case "Speakouts":
                return "comments/speakout/";
            default:
                return "";
        }
    }

    /**
     * Casts the inherited qmComponent to the social component type. The comment merge uses it to
     * convert modification times with getUnixTime.
     */
    protected QMSocialComponent getSocialComponent(){
        return (QMSocialComponent) qmComponent;
    }

    /**
     * Applies the comment change to the local cache at once, then reports it as a Social analytics
     * event. The comment id and text reach the server only inside that event's ExtendedData, and
     * headerCallback turns the send result into a boolean for networkCallback. The cache lookup
     * runs before the switch, so Edit and Delete act on the object already cached under commentId.
     */
    @Override
    public void commentThisObject(final String componentName, final String objectId, String commentId, String comment, final SocialAction action, QMCallback<Boolean> networkCallback) {
        // Created on demand, so an object with no comments yet still gets an empty map here.
        final Map<String, QMSocialCommentObject> commentsCache = getSocialCommentCache(componentName, objectId);
        // Reports only the result of the analytics send; it never releases a wait.
        NetworkCompletionCallback headerCallback = getWhatDoYouThinkOfThisObjectCallback(componentName, objectId, networkCallback);

        mQMQuickEvent.getAnalyticsUrl();
        // submitEvent RPC body, filled after the switch with the app id and a list holding the
        // single event map.
        QPJsonRequestBody.Builder analyticsRpcBuilder = new QPJsonRequestBody.Builder("submitEvent");
        List<Map<String, Object>> jsonData = new ArrayList<>();

        QMAnalyticEvent analyticFactory = new QMAnalyticEvent(mQMQuickEvent);
        Map<String, Object> baseEvent = new HashMap<>();
        baseEvent.put("BaseEvent", analyticFactory.getBaseEvent(mContext, QMAnalyticEvent.CategoryValue.Social));

        // Null for Add, since that id is only generated inside the Add case.
        QMSocialCommentObject selectedComment = commentsCache.get(commentId);
        // Each case adds its own EventSource: CommentButton for Add and Edit, DeleteButton for
        // Delete.
        switch(action){
            case Add:
                // The parameter is replaced by a fresh UUID, so the cached comment and the
                // analytics data carry the same id.
                commentId = generateCommentId();
                // Stored with the signed-in attendee id and no lastModTime. The merge in
                // getGetCommentsCallback only drops cached entries whose converted lastModTime is
                // above 0.
                commentsCache.put(commentId, createCommentObject(commentId, componentName, objectId, comment, mQuickEvent.getQMUserManager().getUserAttendeeId()));
                // Adds one to the cached comment count and sets the local-change marker. Nothing
                // happens if no status is cached for the id.
                operateOnSocialStatus(componentName, objectId, 1);
                baseEvent.put("EventSource",analyticFactory.getEventSource(componentName, objectId, "CommentButton"));
                break;
            case Edit:
                // Changes the cached object in place, so every holder of that object sees the new
                // text.
                selectedComment.setComment(comment);
                baseEvent.put("EventSource",analyticFactory.getEventSource(componentName, objectId, "CommentButton"));
                break;
            case Delete:
                // The deleted map keeps the comment hidden: a later comment fetch does not re-add
                // an id found here while the server still lists it.
                Map<String, QMSocialCommentObject> deletedCache = getSocialCommentDeletedCache(componentName, objectId);
                deletedCache.put(commentId, selectedComment);
                commentsCache.remove(commentId);
                // Takes one off the cached comment count, e.g. 3 becomes 2.
                operateOnSocialStatus(componentName, objectId, -1);
                baseEvent.put("EventSource",analyticFactory.getEventSource(componentName, objectId, "DeleteButton"));
                break;
            default:
                break;
        }
        // Condition and extended data are added for every action. For Delete the text sent is
        // whatever comment argument was passed.
        baseEvent.put("EventCondition",analyticFactory.getEventCondition("Click"));
        baseEvent.put("ExtendedData",analyticFactory.getExtendedDataForComments("Dictionary", "String", commentId, comment, action));
        jsonData.add(baseEvent);
        analyticsRpcBuilder.add(mQMQuickEvent.getAppId());
        analyticsRpcBuilder.add(jsonData);

        // Massaging, local recording and sending share one try. A throw at any step skips the
        // later ones and is only logged; the cache change above stays either way, and the bus
        // event is still posted.
        try {
            Object massagedData = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, baseEvent);
            mQMQuickEvent.getAnalyticsConnector().recordData(massagedData);
            // No thread waits on this context, so it needs no release.
            mQMQuickEvent.getAnalyticsConnector().sendData(networkManager, getCurrentNetworkContext(true), analyticsRpcBuilder.build(), headerCallback);
        }catch (Exception e){
            QL.with(mQMContext, this).d("Error massaging social data: " + e.getLocalizedMessage());
        }
        // Posted whether or not the send succeeded, so subscribers reread the already-updated
        // cache.
        QMEventBus.getInstance().post(new QMSocialCommentsUpdateEvent());
    }

    /**
     * Flags a comment through the flagContent RPC. Unlike the like and comment methods it changes
     * no cache and sends no analytics event; componentName and objectId only appear in the failure
     * log of headerCallback.
     */
    @Override
    public void reportThisObject(final String componentName, final String objectId, String commentId, SocialAction action, QMCallback<Boolean> networkCallback) {

        NetworkCompletionCallback headerCallback = getWhatDoYouThinkOfThisObjectCallback(componentName, objectId, networkCallback);
        String rpcUrl = mQMQuickEvent.getRPCUrl(FLAG_RPC_METHOD_NAME);
        QPJsonRequestBody.Builder reportRpcBuilder = new QPJsonRequestBody.Builder(FLAG_RPC_METHOD_NAME);
        // Parameter order is token, content type, comment id, then an empty string. redact() is
        // called right after the token is added.
        reportRpcBuilder.add(mUserManager.getUserAuthenticationToken());
        reportRpcBuilder.redact();
        reportRpcBuilder.add(COMMENT_FLAG_TYPE);
        reportRpcBuilder.add(commentId);
        reportRpcBuilder.add("");
        QPJsonRequestBody jsonBody = reportRpcBuilder.build();
        // The RPC URL comes from the method name, and the same name also heads the body.
        networkManager.callRPCMethodName(rpcUrl, getCurrentNetworkContext(true), jsonBody, getBaseQPHeaders(), headerCallback);
    }

    /**
     * Toggles the like locally first. getSocialStatusForResource creates an empty status if none
     * is cached, and any action other than UnLike counts as a like. Example: a count of 4, not
     * liked, with a Like action gives 5 and liked; UnLike on that gives back 4 and not liked.
     */
    @Override
    public void whatDoYouThinkOfThisObject(final String componentName, final String objectId, SocialAction action, QMCallback<Boolean> networkCallback) {
        QMSocialStatusObject selectedStatus = getSocialStatusForResource(componentName, objectId);
        if(SocialAction.UnLike.equals(action)) {
            selectedStatus.setLikeCount(selectedStatus.getLikeCount() - 1);
            selectedStatus.setLikeStatus(false);
        } else {
            selectedStatus.setLikeCount(selectedStatus.getLikeCount()+1);
            selectedStatus.setLikeStatus(true);
        }
        // A timestamp of 1 marks the status as changed locally. parseSocialDataObject checks for
        // this marker and keeps the local like state when server data arrives.
        selectedStatus.setTimeStamp(1L);
        NetworkCompletionCallback headerCallback = getWhatDoYouThinkOfThisObjectCallback(componentName, objectId, networkCallback);

        mQMQuickEvent.getAnalyticsUrl();
        QPJsonRequestBody.Builder analyticsRpcBuilder = new QPJsonRequestBody.Builder("submitEvent");
        List<Map<String, Object>> jsonData = new ArrayList<>();

        QMAnalyticEvent analyticFactory = new QMAnalyticEvent(mQMQuickEvent);
        Map<String, Object> baseEvent = new HashMap<>();
        baseEvent.put("BaseEvent", analyticFactory.getBaseEvent(mContext, QMAnalyticEvent.CategoryValue.Social));
        baseEvent.put("EventSource",analyticFactory.getEventSource(componentName, objectId, "LikeButton"));
        baseEvent.put("EventCondition",analyticFactory.getEventCondition("Click"));
        // The action's enum name goes into the extended data as a flag string.
        baseEvent.put("ExtendedData",analyticFactory.getExtendedData("Flag", "String", action.name()));
        jsonData.add(baseEvent);
        analyticsRpcBuilder.add(mQMQuickEvent.getAppId());
        analyticsRpcBuilder.add(jsonData);

        try {
            Object massagedData = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, baseEvent);
            mQMQuickEvent.getAnalyticsConnector().recordData(massagedData);
            mQMQuickEvent.getAnalyticsConnector().sendData(networkManager, getCurrentNetworkContext(true), analyticsRpcBuilder.build(), headerCallback);
        }catch (Exception e){
            QL.with(mQMContext, this).d("Error massaging social data: " + e.getLocalizedMessage());
        }

        // Posted right after the local change, so subscribers show the new count before any server
        // answer.
        QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
    }

    /**
     * networkCallback picks the mode. When it is null, the call blocks until the reply is parsed
     * and returns the cached list for objectId. When it is non-null, the method returns null at
     * once and the list arrives through the callback. offset and limit go as decimal query
     * parameters.
     */
    @Override
    public List<String> getWhoLikes(final String componentName, final String objectId, int offset, int limit, QMCallback<List<String>> networkCallback){

        Map<String, String> getParams = new HashMap<String, String>();
        getParams.put("offset",offset+"");
        getParams.put("limit",limit+"");
        String componentPath = getGETWhoLikedComponentPath(componentName)+objectId;
        // A new context per call gives waitForNetworkCall a distinct object to wait on.
        NetworkContext networkContext = getCurrentNetworkContext(false);

        //synchronous call, callback is not needed to retrieve the stored object
        if(networkCallback == null){
            // The callback is built with no QMCallback, so its only effects are the cache write
            // and the release of the wait below.
            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,  getFullComponentRESTURL(), componentPath, networkContext, null, getBaseQPHeaders(), getParams, getWhoLikesCallback(networkContext, componentName, objectId, null));
            waitForNetworkCall(networkContext);
            // Read from the cache rather than from the reply. After a failed or unparsable reply
            // this returns the list cached earlier, or null if there is none.
            return ((Map<String, List<String>>) socialCache.get(componentName + "whoLiked/")).get(objectId);
        } else {
            //asynchronous call, callback will be used to produce an interface callback.
            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,  getFullComponentRESTURL(), componentPath, networkContext, null, getBaseQPHeaders(), getParams, getWhoLikesCallback(networkContext, componentName, objectId, networkCallback));
            return null;
        }
    }


    /**
     * Parses {"data":[ids...]} into a list, replaces the cached list for objectId on success, then
     * reports it. The finally block releases any thread waiting on networkContext and posts a
     * status event on every path, including the early error returns.
     */
    NetworkRESTCompletionCallback getWhoLikesCallback(final NetworkContext networkContext, final String componentName, final String objectId, final QMCallback<List<String>> callback){

        NetworkRESTCompletionCallback networkCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String data, QPRESTRequestResponse response, NetworkManagerException error) {
                // super.done gets the first look at the result. With an error and super.done
                // false, the error goes to the callback or the log; with an error and super.done
                // true, this returns false without calling the callback.
                boolean superDone = false;
                try {
                    superDone = super.done(data, response, error);
                    if (error != null && !superDone) {
                        if(callback != null){
                            callback.done(null, error);
                        } else {
                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
                        }
                        return false;
                    } else if (error != null) {
                        return false;
                    }
                    Map<String,List<String>> cacheMap = (Map<String, List<String>>)socialCache.get(componentName + "whoLiked/");
                    JSONException jsonError = null;
                    // Created before parsing, so on a JSON error the callback still gets the ids
                    // read before the failure, together with the exception.
                    List<String> attendeeIds = new ArrayList<String>();
                    try {
                        JSONObject json = new JSONObject(data);
                        JSONArray likeArray = json.getJSONArray("data");

                        for (int i = 0; i < likeArray.length(); i++) {
                            attendeeIds.add(likeArray.getString(i));
                        }

                        // Only reached when the whole array parsed, so a broken reply never
                        // replaces the cached list.
                        cacheMap.put(objectId, attendeeIds);

                    } catch (JSONException ex) {
                        jsonError = ex;
                        QL.with(mQMContext, this).d("GetWhoLiked Exception: " + ex.getMessage());
                    }

                    if (callback != null) {
                        callback.done(attendeeIds, jsonError);
                        QL.with(mQMContext, this).d(jsonError == null ? "Parsing the like object from QP was successful"
                                : "Exception: " + jsonError.getMessage());
                        return jsonError == null;
                    } else {
                        // With no callback the result is false even on success; the blocking
                        // caller reads the cache instead.
                        return false;
                    }

                } finally {
                    // Must run on every path, because the blocking getWhoLikes waits with no
                    // timeout until it is called.
                    notifyNetworkCallFinished(networkContext);
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }

            }
        };
        return networkCallback;
    }

    /**
     * The flag is put into cacheRequired; the attendee id is read when the context is built.
     */
    private NetworkContext getCurrentNetworkContext(Boolean cacheRequired) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.cacheRequired = cacheRequired;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }

    /**
     * Completes a per-component status fetch: parseSocialDataObject merges the reply into the
     * component's socialData map, then the timestamps are recorded. A failed parse leaves
     * REQUEST_TIME_STAMP as it was, so the next init call fetches again.
     */
    NetworkRESTCompletionCallback getGetSocialStatusCallback(final NetworkContext networkContext, final QMSocialComponent component, final String componentName, final QMCallback<Map<String,QMSocialStatusObject>> callback){

        NetworkRESTCompletionCallback completionCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String data, QPRESTRequestResponse response, NetworkManagerException error) {

                boolean superDone = false;
                try {

                    superDone = super.done(data, response, error);
                    if (error != null && !superDone) {
                        if(callback != null) {
                            callback.done(null, error);
                        } else {
                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
                        }
                        return false;
                    } else if (error != null) {
                        return false;
                    }

                    // Fetched before parsing. parseSocialDataObject writes into this same map, so
                    // the callback receives the merged data.
                    Map<String, QMSocialStatusObject> cacheMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");

                    long timeStamp = 0;
                    Exception convertedError = null;
                    try {
                        timeStamp = parseSocialDataObject(component, componentName, data);
                    } catch (Exception e) {
                        convertedError = e;
                    }

                    if(convertedError == null) {
                        // second is the local receipt time that isCacheValid compares against.
                        // E.g. stored at 1,000,000 ms, a call at 1,010,000 is 10,000 ms later and
                        // uses the cache; one at 1,016,000 fetches again.
                        REQUEST_TIME_STAMP.put(componentName + "socialData/", new Pair<Long, Long>(timeStamp, System.currentTimeMillis()));
                    }

                    if (callback != null) {
                        // The map is passed even when parsing failed, along with the error. It may
                        // then hold entries merged before the failure.
                        callback.done(cacheMap, convertedError);
                        QL.with(mQMContext, this).d(convertedError == null ? "Parsing the like object from QP was successful"
                                : "Exception: " + convertedError.getMessage());
                        return convertedError == null;
                    } else {
                        return false;
                    }

                } finally {
                    notifyNetworkCallFinished(networkContext);
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }
            }
        };
        return completionCallback;
    }

    /**
     * Completes the batch fetch started by initSocialStatusForActivityFeed. The reply holds a
     * section per entity key (photo, session, speakout), and each is parsed into the matching
     * component's socialData map with its own timestamps. The sections run in that order inside
     * one try, so a parse error in session leaves photo merged and skips speakout.
     */
    NetworkRESTCompletionCallback getGetAllSocialStatusCallback(final NetworkContext networkContext, final QMSocialComponent component, final QMCallback<Boolean> callback){

        NetworkRESTCompletionCallback completionCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String data, QPRESTRequestResponse response, NetworkManagerException error) {

                boolean superDone = false;
                try {

                    superDone = super.done(data, response, error);
                    if (error != null && !superDone) {
                        if(callback != null) {
                            callback.done(null, error);
                        } else {
                            QL.with(mQMQuickEvent.getQMContext(), this).w("webservice failed to get likes");
                        }
                        return false;
                    } else if (error != null) {
                        return false;
                    }

                    Exception convertedError = null;
                    try {
                        JSONObject sessionObject = new JSONObject(data);

                        if(sessionObject.has("photo")) {
                            long timeStamp = 0;
                            // Each section is read as text and parsed again by
                            // parseSocialDataObject, which expects its own data and timestamp
                            // fields.
                            data = sessionObject.getString("photo");
                            timeStamp = parseSocialDataObject(component, QMGalleryComponent.getComponentName(), data);
                            REQUEST_TIME_STAMP.put(QMGalleryComponent.getComponentName() + "socialData/", new Pair<Long, Long>(timeStamp, System.currentTimeMillis()));
                        }
                        if(sessionObject.has("session")){
                            long timeStamp = 0;
                            data = sessionObject.getString("session");
                            timeStamp = parseSocialDataObject(component,QMEventsComponent.getComponentName(), data);
                            REQUEST_TIME_STAMP.put(QMEventsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(timeStamp, System.currentTimeMillis()));
                        }
                        if(sessionObject.has("speakout")){
                            long timeStamp = 0;
                            data = sessionObject.getString("speakout");
                            timeStamp = parseSocialDataObject(component,QMSpeakoutsComponent.getComponentName(), data);
                            REQUEST_TIME_STAMP.put(QMSpeakoutsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(timeStamp, System.currentTimeMillis()));
                        }
                    } catch (Exception e) {
                        convertedError = e;
                        QL.with(mQMContext,this).d("Parsing Exception: " + convertedError.getMessage());
                    }

                    if (callback != null) {
                        // The boolean result only says whether every present section parsed.
                        callback.done(convertedError == null, convertedError);
                        QL.with(mQMContext, this).d(convertedError == null ? "Parsing the like object from QP was successful"
                                : "Exception: " + convertedError.getMessage());
                        return convertedError == null;
                    } else {
                        return false;
                    }

                } finally {
                    notifyNetworkCallFinished(networkContext);
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }
            }
        };
        return completionCallback;
    }

    /**
     * Expects {"data": <array of status objects>, "timestamp": n}; data is read as a string and
     * parsed again as an array. New ids are stored as parsed. Ids already cached are merged only
     * when isExpired(timeStamp) holds for the cached object. Returns the server timestamp for the
     * caller to store.
     */
    private long parseSocialDataObject(QMSocialComponent component, String componentName, String response) throws JSONException{
        Map<String, QMSocialStatusObject> cacheMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");
        JSONObject dataObject = new JSONObject(response);
        String dataResponse = dataObject.getString("data");
        long timeStamp = dataObject.getLong("timestamp");
        JSONArray likeArray = new JSONArray(dataResponse);
        // Same lock as operateOnSocialStatus, so a local comment-count change cannot land in the
        // middle of a merge.
        synchronized(networkManager) {
            QMSocialStatusObject socialStatusObject;
            for (int i = 0; i < likeArray.length(); i++) {
                socialStatusObject = parseSocialStatusObj(component, componentName, likeArray.getJSONObject(i));

                QMSocialStatusObject cachedObject = cacheMap.get(socialStatusObject.getObjectId());
                if(cachedObject != null) {
                    if(cachedObject.isExpired(timeStamp)){
                        // Marker 1 means the like was toggled locally, so the cached like state is
                        // kept and the count is derived from the server's. E.g. server liked with
                        // 10 while cached is not liked gives 9; server not liked with 10 while
                        // cached is liked gives 11. When both states agree, the cached count is
                        // left as is.
                        if(cachedObject.getTimeStamp()==1) {
                            if(!cachedObject.getLikeStatus() && socialStatusObject.getLikeStatus()){
                                cachedObject.setLikeCount(socialStatusObject.getLikeCount()-1);
                            } else if(cachedObject.getLikeStatus() && !socialStatusObject.getLikeStatus()){
                                cachedObject.setLikeCount(socialStatusObject.getLikeCount()+1);
                            }
                        } else {
                            cachedObject.setLikeStatus(socialStatusObject.getLikeStatus());
                            cachedObject.setLikeCount(socialStatusObject.getLikeCount());
                        }
                        // A status marked 1 also keeps its local comment count; any other status
                        // takes the server's comment count.
                        if(cachedObject.getTimeStamp()!=1) {
                            cachedObject.setCommentCount(socialStatusObject.getCommentCount());
                        }
                        // Replacing the marker with the server timestamp ends the local override,
                        // so the next merge takes server values.
                        cachedObject.setTimeStamp(timeStamp);
                    } else {
                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- social object " + cachedObject.getObjectId() + " not expired.");
                    }
                } else {
                    // A new id stores the parsed object itself, with its timestamp of 0.
                    cacheMap.put(socialStatusObject.getObjectId(), socialStatusObject);
                }

            }
        }
        return timeStamp;
    }

    /**
     * Reconciles the cached comments for one object with a server page in three passes. It drops
     * deleted marks the server no longer lists, merges new or newer comments into the cache, then
     * removes cached comments the reply lacks. Existing comment objects are updated field by field
     * rather than replaced, so references already handed out show current data.
     */
    NetworkRESTCompletionCallback getGetCommentsCallback(final NetworkContext networkContext, final String componentName, final String objectId, final QMCallback<Map<String,QMSocialCommentObject>> callback){

        NetworkRESTCompletionCallback networkCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String data, QPRESTRequestResponse response, NetworkManagerException error) {
                boolean superDone = false;
                try {

                    superDone = super.done(data, response, error);
                    if (error != null && !superDone) {
                        if(callback != null){
                            callback.done(null, error);
                        } else {
                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component - " + "webservice failed to get comments");
                        }
                        return false;
                    } else if (error != null) {
                        return false;
                    }

                    Exception convertedError = null;
                    final Map<String, QMSocialCommentObject> cacheMap = getSocialCommentCache(componentName, objectId);
                    QMSocialCommentObject socialComment = null;
                    JSONArray commentArray = null;
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        String dataResponse = dataObject.getString("data");
                        commentArray = new JSONArray(dataResponse);
                        // Built fresh from the reply and keyed by server id; the three passes
                        // compare against it.
                        Map<String, QMSocialCommentObject> socialCommentCache = new HashMap<String, QMSocialCommentObject>();
                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject commentObject = commentArray.getJSONObject(i);
                            socialComment = parseSocialCommentObj(componentName, objectId,commentObject);
                            socialCommentCache.put(socialComment.getStringId(), socialComment);
                        }
                        // accounting for deleted comments that may not have yet been accounted for by the server
                        Map<String, QMSocialCommentObject> socialDeletedCommentCache = getSocialCommentDeletedCache(componentName, objectId);
                        Iterator<Map.Entry<String, QMSocialCommentObject>> deletedCommentIterator = socialDeletedCommentCache.entrySet().iterator();
                        while(deletedCommentIterator.hasNext()){
                            QMSocialCommentObject deletedCommentObj = deletedCommentIterator.next().getValue();
                            if(socialCommentCache.get(deletedCommentObj.getStringId())==null){
                                // remove the deleted comment object if it wasn't received with the response
                                deletedCommentIterator.remove();
                            }
                        }

                        for(Map.Entry<String, QMSocialCommentObject> commentObject : socialCommentCache.entrySet()){
                            QMSocialCommentObject newObject = commentObject.getValue();
                            QMSocialCommentObject oldObject = cacheMap.get(newObject.getStringId());
                            // Compares modification times through getUnixTime. E.g. a cached time
                            // of 100 and a server time of 120 updates the cached object; an equal
                            // or older server time leaves it untouched.
                            if (oldObject == null || getSocialComponent().getUnixTime(oldObject.getLastModTime()) < getSocialComponent().getUnixTime(newObject.getLastModTime())){
                                // the object doesn't exist or is different
                                if(oldObject != null){
                                    // Fields are copied into the old object, so the object held in
                                    // the cache and by callers stays the same instance.
                                    oldObject.setId(newObject.getStringId());
                                    oldObject.setComment(newObject.getComment());
                                    oldObject.setAttendeeId(newObject.getAttendeeId());
                                    oldObject.setCommentCreatedTime(newObject.getCommentCreatedTime());
                                    oldObject.setLastModTime(newObject.getLastModTime());
                                } else if (socialDeletedCommentCache.get(newObject.getStringId())== null){
                                    // only add the new comment to the cache if it hasn't been marked deleted
                                    cacheMap.put(newObject.getStringId(), newObject);
                                }
                            }
                            // else the object is the same and already lives in the cache
                        }
                        // remove cached objects that are no longer in the response
                        Iterator<Map.Entry<String, QMSocialCommentObject>> cachedIterator =  cacheMap.entrySet().iterator();
                        // Only entries with a converted lastModTime above 0 are removed; entries
                        // at 0 or less stay even when the reply omits them.
                        while (cachedIterator.hasNext()){
                            QMSocialCommentObject oldObject = cachedIterator.next().getValue();
                            QMSocialCommentObject recentObject = socialCommentCache.get(oldObject.getStringId());
                            if (recentObject == null && getSocialComponent().getUnixTime(oldObject.getLastModTime()) > 0){
                                cachedIterator.remove();
                            }
                        }

                    } catch (Exception e) {
                        // Any failure, JSON or otherwise, goes to the callback along with the
                        // cache as it stands, which may be partly merged.
                        convertedError = e;
                    }

                    if (callback != null) {
                        callback.done(cacheMap, convertedError);
                        QL.with(mQMContext, this).d(convertedError == null ? "Parsing the like object from QP was successful"
                                : "Exception: " + convertedError.getMessage());
                        return convertedError == null;
                    } else {
                        return false;
                    }

                } finally {
                    notifyNetworkCallFinished(networkContext);
                    // Posts a comments event, where the other fetch callbacks post a status event.
                    QMEventBus.getInstance().post(new QMSocialCommentsUpdateEvent());
                }

            }
        };
        return networkCallback;
    }

    /**
     * Shared by the like, comment and report calls to turn a raw RPC reply into a boolean. The
     * reply counts as a success if it parses as a JSON object or as a JSON array. E.g. "[]" fails
     * as an object but parses as an array, so the callback gets true and no error; a reply like
     * "ok" fails both and yields false with the array parse exception. It never calls
     * notifyNetworkCallFinished, since none of these calls is waited on.
     */
    private NetworkCompletionCallback getWhatDoYouThinkOfThisObjectCallback(final String componentName, final String objectId, final QMCallback<Boolean> callback){
        NetworkCompletionCallback headerCallback = new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> headers, String returnedValue, NetworkManagerException error) {
                boolean superDone = false;

                superDone = super.done(headers, returnedValue, error);
                if (error != null && !superDone) {
                    if(callback != null) {
                        callback.done(false, error);
                    } else {
                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to like this resource : " + objectId);
                    }
                    return false;
                } else if (error != null) {
                    return false;
                }
                JSONObject json = null;
                JSONArray jsonArray = null;

                JSONException jsonException = null;
                try {
                    json = new JSONObject(returnedValue);
                } catch (JSONException ex) {
                    jsonException = ex;
                }

                try {
                    jsonArray = new JSONArray(returnedValue);
                } catch (JSONException ex) {
                    jsonException = ex;
                }

                if (callback!= null) {
                    boolean rpcSuccess = true;
                    if (json==null && jsonArray==null) {
                        rpcSuccess = false;
                    } else {
                        jsonException = null;
                    }
                    callback.done(rpcSuccess,jsonException);
                    return jsonException==null;
                }

                // With no callback the reply is parsed, but the result is always false.
                return false;
            }
        };
        return headerCallback;
    }

    /**
     * Builds a status from string-valued fields. likesCount and commentsCount go through
     * Integer.parseInt and are forced to 0 when the component has likes or comments turned off; a
     * status of "1" means liked. A non-numeric count throws NumberFormatException, which both
     * status callbacks catch as a general Exception. The timestamp starts at 0, never at the local
     * marker 1.
     */
    private QMSocialStatusObject parseSocialStatusObj(QMSocialComponent component, String componentName, JSONObject dataObject) throws JSONException{
        QMSocialStatusObject socialObject = new QMSocialStatusObject();
        if (dataObject.has("likesCount")) {
            int likeCount = 0;
            if(component.isLikesEnabledForComponent(componentName)){
                likeCount = Integer.parseInt(dataObject.getString("likesCount"));
            }
            socialObject.setLikeCount(likeCount);
        }
        if (dataObject.has("id")) {
            socialObject.setObjectId(dataObject.getString("id"));
        }
        if (dataObject.has("status")) {
            socialObject.setLikeStatus(dataObject.getString("status").equals("1"));
        }
        if (dataObject.has("commentsCount")) {
            int commentCount = 0;
            if(component.isCommentsEnabledForComponent(componentName)){
                commentCount = Integer.parseInt(dataObject.getString("commentsCount"));
            }
            socialObject.setCommentCount(commentCount);
        }
        socialObject.setTimeStamp(0L);
        return socialObject;
    }

    /**
     * Missing fields fall back to empty text. A missing id falls back to a fresh random UUID, so
     * such a comment gets a new key on each fetch.
     */
    private QMSocialCommentObject parseSocialCommentObj(String componentName, String objectId, JSONObject dataObject) throws JSONException{
        String comment = "";
        String attendeeId = "";
        String commentId = generateCommentId();
        if (dataObject.has("id")) {
            commentId = dataObject.getString("id");
        }
        if (dataObject.has("comment")) {
            comment = dataObject.getString("comment");
        }
        if (dataObject.has("attendeeId")) {
            attendeeId = dataObject.getString("attendeeId");
        }
        QMSocialCommentObject commentObj = createCommentObject(commentId, componentName, objectId, comment, attendeeId);
        if (dataObject.has("time")) {
            commentObj.setCommentCreatedTime(dataObject.getString("time"));
        }
        if (dataObject.has("lastModTime")) {
            commentObj.setLastModTime(dataObject.getString("lastModTime"));
        }
        return commentObj;
    }

    /**
     * True when the last successful fetch for this key was less than 15000 ms ago, measured from
     * the local receipt time. componentName plus componentPath must be a key seeded in initCache;
     * for any other key get returns null and reading second throws.
     */
    boolean isCacheValid(String componentName, String componentPath){
        long timeNow = System.currentTimeMillis();
        long timeNetwork = REQUEST_TIME_STAMP.get(componentName + componentPath).second;
        return (timeNow-timeNetwork) < 15000 /*15s*/;
    }

    /**
     * Returns the component's live status map, either at once when it was fetched within the last
     * 15 s or after a blocking GET. Ids are sent as one comma-joined list, e.g. {"a","b","c"}
     * becomes "a,b,c"; null or empty objectIds sends no ids parameter. The timestamp parameter is
     * always "0".
     */
    @Override
    public Map<String, QMSocialStatusObject> initSocialStatusForObjects(String componentName, String[] objectIds) {

        Map<String, QMSocialStatusObject> cacheMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");

        boolean isCacheValid = isCacheValid(componentName, "socialData/");
        if(isCacheValid){
            // A cache hit still posts a status event, so subscribers refresh the same way as after
            // a fetch.
            QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
            return cacheMap;
        }

        Map<String, String> getParams = new HashMap<String,String>();
        String timeStampString = "0";

        if (objectIds != null && objectIds.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
             for(String objectId : objectIds){
                 stringBuilder.append(objectId);
                 stringBuilder.append(",");
             }
            // Drops the comma added after the last id. The length check above keeps this from
            // running on an empty builder.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            getParams.put("ids", stringBuilder.toString());
        }
        getParams.put("timestamp",timeStampString);

        String url = getFullComponentRESTURL();
        String componentPath = getRESTComponentPath(componentName);
        NetworkContext networkContext = getCurrentNetworkContext(false);


        // No callback is passed, so completion only releases the wait below; the caller reads
        // results from cacheMap, which the parse fills in place.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, url, componentPath, networkContext, null, getBaseQPHeaders(), getParams, getGetSocialStatusCallback(networkContext, (QMSocialComponent) qmComponent, componentName, null));
        // Blocks the calling thread with no timeout until the callback's finally block runs.
        waitForNetworkCall(networkContext);
        return cacheMap;
    }

    @Override
    public void initSocialStatusForActivityFeed(Map<String, String[]> idsByComponent) {
        boolean isCacheValid = true;
        for (Map.Entry<String, String[]> pair : idsByComponent.entrySet()) {
            String componentName = pair.getKey();
            // Stops at the first stale component; one stale entry is enough to refetch all
            // sections.
            isCacheValid = isCacheValid(componentName, "socialData/");
            if (!isCacheValid) {
                break;
            }
        }

        if (isCacheValid) {
            return;
        }

        // Posted before the request, where initSocialStatusForObjects posts only on a cache hit.
        QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());

        Map<String, String> getParams = new HashMap<String,String>();
        String timeStampString = "0";
        getParams.put("timestamp", timeStampString);

        String url = getFullComponentRESTURL();
        // An empty name falls to the default branch, giving the batch path socialData/all/.
        String componentPath = getRESTComponentPath("");

        JSONObject sendData = new JSONObject();
        JSONObject socialObject = new JSONObject();
        JSONObject photoObject = new JSONObject();
        JSONObject sessionObject = new JSONObject();
        JSONObject speakoutObject = new JSONObject();

        try {

            if (idsByComponent.containsKey(QMGalleryComponent.getComponentName())) {
                socialObject.put("photo", photoObject);
            }

            if (idsByComponent.containsKey(QMEventsComponent.getComponentName())) {
                socialObject.put("session", sessionObject);
            }

            if (idsByComponent.containsKey(QMSpeakoutsComponent.getComponentName())) {
                socialObject.put("speakout", speakoutObject);
            }

            sendData.put("entities", socialObject);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        NetworkContext networkContext = getCurrentNetworkContext(false);
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, url, componentPath, networkContext, sendData.toString(), getBaseQPHeaders(), getParams, getGetAllSocialStatusCallback(networkContext, (QMSocialComponent) qmComponent, null));
        // Blocks until getGetAllSocialStatusCallback has merged the sections. Nothing is returned;
        // results land in the per-component caches.
        waitForNetworkCall(networkContext);
    }

    /**
     * Unlike getSocialStatusForResource, this never creates an entry, so it returns null for ids
     * not yet cached.
     */
    private QMSocialStatusObject querySocialStatusForResource(String componentName, String objectId){
        return ((Map<String,QMSocialStatusObject>)socialCache.get(componentName + "socialData/")).get(objectId);
    }

    @Override
    public QMSocialStatusObject getSocialStatusForResource(String componentName, String objectId){
        Map<String, QMSocialStatusObject> cacheMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");
        QMSocialStatusObject cachedObj = cacheMap.get(objectId);

        if(cachedObj == null) {
            cachedObj = new QMSocialStatusObject(objectId);
            cacheMap.put(objectId, cachedObj);
        }
        return cachedObj;
    }

    @Override
    public Map<String, QMSocialStatusObject> getSocialStatusForComponent(String componentName){
        Map<String, QMSocialStatusObject> cacheMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");

        return cacheMap;
    }

    @Override
    public Map<String,QMSocialCommentObject> initCommentsForObject(final String componentName, final String objectId, int offset, int limit) {
        return initCommentsForObject(componentName, objectId, offset, limit, ORDERING.ascending);
    }

    @Override
    public Map<String,QMSocialCommentObject> initCommentsForObject(final String componentName, final String objectId, int offset, int limit, ORDERING ordering) {

        Map<String,QMSocialCommentObject> finalCache = null;

        Map<String, String> getParams = new HashMap<String,String>();
        String timeStampString = "0";
        getParams.put("timestamp", timeStampString);
        getParams.put("offset", offset+"");
        getParams.put("limit",limit+"");
        // ordering.toString() is sent as the order value.
        getParams.put("order", ordering.toString());

        String url = getFullComponentRESTURL();
        String componentPath = getGETCommentsComponentPath(componentName)+objectId;
        final Map[] cacheArray = new Map[1];
        NetworkContext networkContext = getCurrentNetworkContext(false);

        QMCallback<Map<String,QMSocialCommentObject>> callback = new QMCallback<Map<String, QMSocialCommentObject>>() {
            @Override
            public void done(Map<String, QMSocialCommentObject> result, Exception e) {
                cacheArray[0] = result;
            }
        };

        networkManager.callREST(
                NetworkManagerInterface.RESTMethod.GET, url, componentPath, networkContext, null, getBaseQPHeaders(),
                getParams, getGetCommentsCallback(networkContext, componentName, objectId, callback));
        waitForNetworkCall(networkContext);
        finalCache = cacheArray[0];

        return finalCache;
    }

    @Override
    public void invalidateCache(String componentName) {
        REQUEST_TIME_STAMP.put(componentName + "socialData/", new Pair<Long, Long>(0L, 0L));
    }

    /**
     * Adds operand (+1 or -1 from commentThisObject) to the comment count of an already cached
     * status and sets the local marker 1, so parseSocialDataObject keeps the local count. E.g. 3
     * comments and a delete give 2. The bus event is posted outside the lock, and only if a status
     * was found.
     */
    private void operateOnSocialStatus(String componentName, String objectId, int operand){
        boolean found;
        synchronized(networkManager) {
            QMSocialStatusObject objectToUpdate = querySocialStatusForResource(componentName, objectId);
            if(objectToUpdate!=null) {
                objectToUpdate.setCommentCount(objectToUpdate.getCommentCount() + operand);
                objectToUpdate.setTimeStamp(1L);
                found = true;
            } else {
                found = false;
            }
        }
        if(found) {
            QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
        }
    }

    /**
     * Returns the per-object comment map, creating an empty synchronized map on first use. For
     * Events, the MySchedule component and QuickMeetings the outer map is shared, so one object id
     * has a single comment map across them.
     */
    Map<String,QMSocialCommentObject> getSocialCommentCache(String componentName, String objectId){
        Map<String, QMSocialCommentObject> commentMap = ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/")).get(objectId);
        if(commentMap == null) {
            commentMap = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/")).put(objectId, commentMap);
        }
        return commentMap;
    }

    /**
     * Lazily creates the per-object map of deleted marks, in the same way as the comment map.
     */
    private Map<String, QMSocialCommentObject> getSocialCommentDeletedCache(String componentName, String objectId){
        Map<String, QMSocialCommentObject> mapCache = ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/DeleteButton")).get(objectId);
        if(mapCache == null) {
            mapCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/DeleteButton")).put(objectId, mapCache);
        }
        return mapCache;
    }

    /**
     * Random UUID string used for locally added comments and for server comments that arrive
     * without an id.
     */
    private String generateCommentId(){
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Sets only id, text, author and target. Created and modified times stay unset until a parsed
     * reply supplies them.
     */
    private QMSocialCommentObject createCommentObject(String commentId, String componentName, String objectId, String comment, String attendeeId){
        QMSocialCommentObject commentObj = new QMSocialCommentObject();
        commentObj.setId(commentId);
        commentObj.setComment(comment);
        commentObj.setAttendeeId(attendeeId);
        commentObj.setTargetComponent(componentName);
        commentObj.setTargetId(objectId);
        return commentObj;
    }

    /**
     * Waits with no timeout until the call for this context has finished; a finish recorded
     * before wait starts is seen at once. An interrupt is logged, and the caller then goes on
     * with whatever the cache holds.
     */
    void waitForNetworkCall(NetworkContext networkContext){
        synchronized (networkContext) {
            try {
                // The set records finishes, so a notify that came before this thread reached
                // wait() is not lost. remove also consumes the record, so one finish cannot
                // release a second wait, and a spurious wakeup loops back to wait.
                while (!finishedNetworkCalls.remove(networkContext)) {
                    // wait() releases the context's monitor, which lets notifyNetworkCallFinished
                    // enter its synchronized block.
                    networkContext.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the finish and notifies under the same monitor the waiter holds while checking, so
     * the check and wait in waitForNetworkCall cannot miss it. notify() wakes one thread; each
     * context here is created for a single call. The set holds contexts weakly, so a finish
     * recorded for a call nobody waits on, such as an asynchronous getWhoLikes, drops out once the
     * context is unreachable.
     */
    void notifyNetworkCallFinished(NetworkContext networkContext){
        synchronized (networkContext) {
            finishedNetworkCalls.add(networkContext);
            networkContext.notify();
        }
    }
}
