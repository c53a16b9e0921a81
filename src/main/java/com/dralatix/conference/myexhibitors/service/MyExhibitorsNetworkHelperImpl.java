/*
 * Keeps the signed-in attendee's favourite exhibitors in step with a REST server. Each request
 * targets the exhibitors component URL plus the "my-exhibitors" path. getMyExhibitors sends the
 * last stored sync timestamp and locale, and its callback writes each returned entry into the
 * local MyFavorites store through the DAO. When the whole array parses, that callback also stores
 * a new timestamp from the response. addMyExhibitor and deleteMyExhibitor send PUT and DELETE for
 * one exhibitor id and report a boolean result. Each response handler calls the base callback's
 * done first and uses its result only when an error is present.
 */
package com.dralatix.conference.myexhibitors.service;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyExhibitorsNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyExhibitorsNetworkHelper {

    /**
     * Supplies the key and version that build the REST URL, and the DAO used for the exhibitor
     * object type name.
     */
    private QMExhibitorsComponent mExhibitorsComponent;
    private ExhibitorDAO mExhibitorDAO;
    private MyExhibitorsDAO mMyExhibitorDAO;
    /**
     * Stores the sync timestamp per attendee and lastServerUpdateType; it is read before each GET
     * and written after a successful parse.
     */
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Holds the disposableToken constructor argument and is the type key for every timestamp read
     * and write in this class.
     */
    private String lastServerUpdateType;
    NetworkManagerInterface networkManager;

    QMContext mQMContext;

    public MyExhibitorsNetworkHelperImpl(
            QMQuickEvent quickEvent,
            QMExhibitorsComponent exhibitorsComponent,
            QMMyExhibitorsComponent myExhibitorsComponent,
            LastServerUpdateDAO lastServerUpdateDAO,
            String disposableToken,
            NetworkManagerInterface networkManager) {
        super(quickEvent, myExhibitorsComponent);
        this.mExhibitorsComponent = exhibitorsComponent;
        // Reads from the field set on the line above, so these two assignments must stay in this
        // order.
        this.mExhibitorDAO = mExhibitorsComponent.getExhibitorDAO();
        this.mMyExhibitorDAO = myExhibitorsComponent.getMyExhibitorsDAO();
        // Uses the mQuickEvent inherited from the base helper, which the super call receives.
        this.mQMContext = mQuickEvent.getQMContext();
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = disposableToken;
        this.networkManager = networkManager;
    }

    @Override
    public String getFullComponentRESTURL() {
        // With REST base "B", component key "K" and version "3", this yields "B/component/K/3".
        StringBuilder builder = new StringBuilder();
        builder.append(mQuickEvent.getRESTUrl());
        builder.append("/component/");
        builder.append(mExhibitorsComponent.getKey());
        builder.append("/");
        builder.append(mExhibitorsComponent.getVersion());
        return builder.toString();
    }

    @Override
    public void getMyExhibitors(QMCallback<Integer> completionCallback) {
        NetworkRESTCompletionCallback callback = getMyExhibitorsCallback(completionCallback);
        NetworkContext context = getCurrentContext(false);
        context.cacheRequired = false;
        String fullRestUrl = getFullComponentRESTURL();
        String restComponentPath = getRESTComponentPath();
        // The stored value is in seconds, as written by updateLastServerUpdateTimestamp, and is
        // sent unchanged as the timestamp query parameter.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(
                mUserManager.getUserAttendeeId(),
                lastServerUpdateType,
                null
        );
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("timestamp", String.valueOf(lastServerUpdate));
        String locale = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        queryParams.put("locale", locale);
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
                fullRestUrl, restComponentPath, context, null, getBaseQPHeaders(),
                queryParams,
                callback);
    }

    @Override
    public void addMyExhibitor(QMCallback<Boolean> completionCallback, String exhibitorId) {
        NetworkRESTCompletionCallback callback = addMyExhibitorCallback(completionCallback);
        String fullRestUrl = getFullComponentRESTURL();
        // The exhibitor id becomes the last path segment, giving "my-exhibitors/<exhibitorId>"
        // under the component URL.
        String restComponentPath = getRESTComponentPath()+ "/" + exhibitorId;
        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT,
                fullRestUrl, restComponentPath
                , getCurrentContext(true),
                "{\"\",\"\"}",
                getBaseQPHeaders(),
                null,
                callback);
    }

    @Override
    public void deleteMyExhibitor(QMCallback<Boolean> completionCallback, String exhibitorId) {
        NetworkRESTCompletionCallback callback = deleteMyExhibitorCallback(completionCallback);
        String fullRestUrl = getFullComponentRESTURL();
        String restComponentPath = getRESTComponentPath()+ "/" + exhibitorId;
        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE,
                fullRestUrl, restComponentPath
                , getCurrentContext(true),
                null,
                getBaseQPHeaders(),
                null,
                callback);
    }

    /**
     * Tags each request with the app id, current attendee id and component name as callback key;
     * cacheRequired is true only for PUT and DELETE calls.
     */
    private NetworkContext getCurrentContext(boolean isPUTorDELETE) {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = QMMyExhibitorsComponent.getComponentName();
        context.cacheRequired = isPUTorDELETE;
        return context;
    }
    
    @Override
    public String getRESTComponentPath() {
        return "my-exhibitors";
    }
    
    protected NetworkRESTCompletionCallback getMyExhibitorsCallback(
            final QMCallback<Integer> callback){
        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String responseBody,
                                QPRESTRequestResponse response, NetworkManagerException e) {
                // The base result matters only when e is non-null: an error with success false
                // reports zero. An error with success true reaches the final return false without
                // calling the callback.
                boolean success = super.done(responseBody, response, e);
                if(e != null && !success) {
                    if (callback != null) {
                        callback.done(0, e);
                    }
                    return false;
                } else if(e == null) {
                    // count rises only after an entry is saved. If the third entry throws, the
                    // callback gets 2 plus the exception, and the timestamp is not advanced.
                    int count = 0;
                    Exception parseException = null;
                    try {
                        JSONArray myExhibitorsArray = new JSONArray(responseBody);
                        for(int i = 0; i < myExhibitorsArray.length(); i++) {
                            JSONObject obj = myExhibitorsArray.getJSONObject(i);
                            parseMyFavouriteObject(obj);
                            count++;
                        }
                        // Runs only after every entry has parsed. The next GET then sends the new
                        // timestamp, and a failure part way leaves the old one in place.
                        updateLastServerUpdateTimestamp(response);
                    } catch (Exception exception) {
                        parseException = exception;
                    }
                    if (callback != null) {
                        callback.done(count, parseException);
                        QL.with(mQMContext, this)
                                .d(parseException == null ? "Parsing the body from QP was successful" : "Exception: "+parseException.getMessage());
                        // true is returned only when a callback exists, at least one entry was
                        // saved and nothing threw. An empty array still advances the timestamp but
                        // returns false.
                        if (count > 0 && parseException == null) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        };
    }

    /**
     * Upserts one server entry into MyFavorites. The lookup only matches rows with qmActive "1",
     * so when none matches a fresh row with a random id is built for this attendee, exhibitor and
     * object type.
     */
    private void parseMyFavouriteObject(JSONObject obj) throws Exception {
        String objectId = obj.getString("exhibitorId");
        // Only the exact string "true" marks the favourite active; any other value saves it as
        // inactive.
        boolean isMyFaveActive = obj.getString("isMyFavourite").equals("true");

        String attendeeId = mUserManager.getUserAttendeeId();
        String objectType = mExhibitorDAO.getObjectTypeName();
        QMMyFavorite favorite = mMyExhibitorDAO.init(objectId, attendeeId, objectType);
        // The unmatched lookup object is invalidated before it is replaced by an empty one.
        if (!favorite.exists()) {
            favorite.invalidate();
            favorite = mMyExhibitorDAO.init();
            favorite.setAttendeeId(attendeeId);
            favorite.setMyFavouriteObjectId(objectId);
            favorite.setObjectType(objectType);
            favorite.setMyFavouriteId(String.valueOf(TextUtility.generateRandomString()));
        }
        favorite.setIsActive(isMyFaveActive);
        // Saves either the existing row or the new one with the server's active flag, then
        // releases it.
        favorite.save();
        favorite.invalidate();
    }

    /**
     * The Last-Modified header is parsed in an HTTP date format, and the value is stored in
     * seconds. For example, 5,250 ms becomes 5. With no header, the previously stored value is
     * written back unchanged. A ParseException reaches the GET callback's catch and is reported
     * there.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse response) throws ParseException {
        String lastModified = response.getResponseHeaders().get("Last-Modified");
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(
                mUserManager.getUserAttendeeId(),
                lastServerUpdateType,
                null);
        if (!TextUtility.isEmpty(lastModified)) {
            Date date = DateTimeExtensions.parseFormattedDate(lastModified, "EEE',' dd MMM yyyy HH:mm:ss z");
            lastServerUpdate = date.getTime() / 1000L;
        }
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(),
                lastServerUpdateType, null, lastServerUpdate);
    }
    
    protected NetworkRESTCompletionCallback addMyExhibitorCallback(
            final QMCallback<Boolean> callback){
        // Logs and reports only when a callback is given; with a null callback nothing is logged
        // and false is returned.
        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String responseBody,
                                QPRESTRequestResponse response, NetworkManagerException e) {
                boolean success = super.done(responseBody, response, e);
                if (callback != null) {
                    QL.with(mQMContext, this)
                            .d(e == null ? "Exhibitor successfully added to Favourites in QP" : "Did not add to My Exhibitors in QP");
                    // An error with base success true matches neither branch, so false is returned
                    // and the callback is not called.
                    if(e != null && !success) {
                        callback.done(false, e);
                        return false;
                    } else if(e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Mirrors the add handler: it logs only with a non-null callback and reports true when no
     * error is present.
     */
    protected NetworkRESTCompletionCallback deleteMyExhibitorCallback(
            final QMCallback<Boolean> callback){
        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String responseBody,
                                QPRESTRequestResponse response, NetworkManagerException e) {
                boolean success = super.done(responseBody, response, e);
                if (callback != null) {
                    QL.with(mQMContext, this)
                            .d(e == null ? "Exhibitor successfully removed from Favourites in QP" : "Did not remove from My Exhibitors in QP");
                    // As in the add handler, an error with base success true leaves the callback
                    // uncalled and returns false.
                    if(e != null && !success) {
                        callback.done(false, e);
                        return false;
                    } else if(e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }
    
}
