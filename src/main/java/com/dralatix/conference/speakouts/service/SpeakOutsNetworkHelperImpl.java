/*
 * Talks to the REST service for speak-outs. It lists them with search and paging, and it posts,
 * edits and deletes them under a topic; reporting is passed to a separate RPC helper. Each request
 * goes through the injected network manager, with a path built from the fixed "topics" prefix, the
 * topic id and the component key, and a NetworkContext that carries the app and attendee ids. One
 * shared parser turns speak-out JSON into objects created by the DAO. The list call sends a stored
 * last-update timestamp as a query parameter, and its callback then stores the response's
 * Last-Modified time for the next list call.
 */
package com.dralatix.conference.speakouts.service;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.service.rpc.SpeakOutsRPCNetworkHelper;
import com.dralatix.conference.speakouts.service.rpc.SpeakOutsRPCNetworkHelperImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.JSONArrayNetworkRESTCallback;
import com.dralatix.core.networking.JSONObjectNetworkRESTCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkJSONObjectParser;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeakOutsNetworkHelperImpl extends ComponentNetworkRESTHelper<QMSpeakoutsComponent> implements SpeakOutsNetworkHelper {

    public static final String SPEAKOUTS_COMPONENT_PATH = "speakouts";
    public static final String TOPIC_COMPONENT_PATH = "topics";
    private final QMContext mQMContext;
    private final SpeakOutsRPCNetworkHelper mRPCNetworkHelper;
    private final NetworkJSONObjectParser<QMSpeakOut> mSpeakOutParser;
    /**
     * Set only from the constructor argument and used for every request here; the same instance is
     * also handed to the RPC helper, so both helpers send through one manager.
     */
    NetworkManagerInterface networkManager;

    public SpeakOutsNetworkHelperImpl(Context mContext, QMQuickEvent quickEvent, QMSpeakoutsComponent component, NetworkManagerInterface nwm) {
        super(quickEvent, component);
        mQMContext = quickEvent.getQMContext();

        networkManager = nwm;

        mRPCNetworkHelper = new SpeakOutsRPCNetworkHelperImpl(quickEvent, mContext, networkManager);
        // Shared by the list, post and edit callbacks, so every speak-out from the server is built
        // the same way.
        mSpeakOutParser = new NetworkJSONObjectParser<QMSpeakOut>() {
            @Override
            public QMSpeakOut parse(JSONObject jsonObject) throws JSONException {
                // The object comes from the DAO's init() and is then filled from the JSON. An
                // unknown column does not abort parsing: an event is posted on the bus and the
                // partly filled object is still returned.
                QMSpeakOut speakOut = qmComponent.getSpeakOutDAO().init();
                try {
                    speakOut.setWithJSONObject(jsonObject);
                } catch (UnknownTableColumnException e) {
                    UnknownTableColumnEvent event = new UnknownTableColumnEvent(mQMContext, e.getMessage());
                    QMEventBus.getInstance().post(event);
                }

                return speakOut;
            }
        };
    }

    @Override
    public String getRESTComponentPath() {
        return TOPIC_COMPONENT_PATH;
    }

    /**
     * A list callback that remembers the key its timestamp is stored under, so the stored value
     * can be refreshed once the response arrives.
     */
    private class SpeakoutListCallback extends JSONArrayNetworkRESTCallback<QMSpeakOut> {

        final String mTopicId;

        public SpeakoutListCallback(QMContext qmContext, String topicId, QMCallback<Integer> callback) {
            super(qmContext,
                    mUserManager,
                    mSpeakOutParser,
                    callback);
            mTopicId = topicId;
        }

        @Override
        public boolean done(String url, QPRESTRequestResponse response, NetworkManagerException networkManagerException) {
            boolean done = super.done(url, response, networkManagerException);
            // Runs after the base handling whatever its outcome, including a null response, and
            // does not change the returned flag.
            updateLastServerUpdateTimestamp(response, mTopicId);
            return done;
        }
    }

    /**
     * For a topic "abc", this gives "topics/abc/" followed by the component key.
     */
    public String getRESTComponentPath(String topicUuid) {
        return TOPIC_COMPONENT_PATH + "/" + topicUuid + "/" + qmComponent.getKey();
    }

    /**
     * Adds the speak-out id as a final segment, e.g. "topics/abc/<key>/xyz", the resource that
     * edit and delete address.
     */
    public String getRESTComponentPath(String topicUuid, String speakoutUuid) {
        return TOPIC_COMPONENT_PATH + "/" + topicUuid + "/" + qmComponent.getKey() + "/" + speakoutUuid;
    }

    @Override
    public void postSpeakOuts(QMCallback<Boolean> callback, String content, String topicUuid) {

        // The parser is passed so the created speak-out in the response body is parsed; the body
        // sent is just {"content": ...}.
        JSONObjectNetworkRESTCallback speakoutPostCallback = new JSONObjectNetworkRESTCallback(mQMContext, mUserManager, mSpeakOutParser, callback);
        JsonObject json = new JsonObject();
        json.addProperty("content", content);

        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST,
                getFullComponentRESTURL(),
                getRESTComponentPath(topicUuid),
                getCurrentContext(true),
                json.toString(),
                getBaseQPHeaders(),
                null,
                speakoutPostCallback);
    }

    @Override
    public void deleteSpeakOuts(QMCallback<Boolean> callback, String topicUuid, String SpeakOutsUuid) {

        // No parser is given here, since a delete needs no speak-out parsed from its response.
        JSONObjectNetworkRESTCallback speakoutsDeleteCallback = new JSONObjectNetworkRESTCallback(mQMContext, mUserManager, callback);

        // The speak-out id is sent twice, once as the last path segment and once as the
        // "speakOutId" query parameter.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE,
                getFullComponentRESTURL(),
                getRESTComponentPath(topicUuid, SpeakOutsUuid),
                getCurrentContext(true),
                null,
                getBaseQPHeaders(),
                new BaseNetworkHelper.Builder()
                        .add("speakOutId", SpeakOutsUuid)
                        .build(),
                speakoutsDeleteCallback);
    }

    @Override
    public void editSpeakOuts(QMCallback<Boolean> callback, String topicUuid, String SpeakOutsUuid, String content) {
        JSONObjectNetworkRESTCallback speakOutPutCallback = new JSONObjectNetworkRESTCallback(mQMContext, mUserManager, mSpeakOutParser, callback);
        JsonObject json = new JsonObject();
        json.addProperty("content", content);

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT,
                getFullComponentRESTURL(),
                getRESTComponentPath(topicUuid, SpeakOutsUuid),
                getCurrentContext(true),
                json.toString(),
                getBaseQPHeaders(),
                null,
                speakOutPutCallback);
    }

    private void updateLastServerUpdateTimestamp(@Nullable QPRESTRequestResponse response, String topicId) {
        String lastModified = null;

        // A null response leaves lastModified null, so the old stored value is written back.
        if (response != null) {
            lastModified = response.getResponseHeaders().get("Last-Modified");
        }

        LastServerUpdateDAO lastServerUpdateDAO = mQuickEvent.getLastServerUpdateDAO();

        // The value read here is only the fallback for when the header is missing or empty.
        long oldLastChecked = lastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), qmComponent.getKey(), topicId);
        long lastChecked;

        try {

            if (!TextUtility.isEmpty(lastModified)) {
                // Parses an HTTP-style date such as the Last-Modified header and turns
                // milliseconds into seconds by integer division, e.g. 12,345 ms becomes 12.
                lastChecked = DateTimeExtensions.parseFormattedDate(lastModified, "EEE',' dd MMM yyyy HH:mm:ss z").getTime() / 1000;
            } else {
                lastChecked = oldLastChecked;
            }

            // The entry is written with an empty owner id, the same owner that getAllSpeakOuts
            // reads with.
            lastServerUpdateDAO.setLastServerUpdate("", qmComponent.getKey(), topicId, lastChecked);
        } catch (ParseException e) {
            // On a parse failure nothing is stored, so the previous timestamp stays as it was.
            QL.with(mQMContext, this).e("Could not parse server last modified header", e);
        }
    }

    @Override
    public void reportPost(String SpeakOutId, QMCallback<String> callback) {
        mRPCNetworkHelper.reportPost(SpeakOutId, callback);
    }

    @Override
    public void getAllSpeakOuts(QMCallback<Integer> callback, String searchTerm, int pageNumber, int amountPerPage) {
        // The "speakouts" path doubles as the topic key for the stored timestamp, so the value
        // written after the response is the one read below on the next call.
        String lastServerUpdateTimestamp = SPEAKOUTS_COMPONENT_PATH;

        SpeakoutListCallback speakOutslistCallback = new SpeakoutListCallback(
                mQMContext,
                lastServerUpdateTimestamp,
                callback);
        LastServerUpdateDAO lsudao = mQuickEvent.getLastServerUpdateDAO();
        long lastServerUpdate = lsudao.getLastServerUpdate("", qmComponent.getKey(), SPEAKOUTS_COMPONENT_PATH);

        // The stored timestamp is sent along with the search term and paging values. pageNumber
        // goes out as "offset" with no conversion, so the server sees the page number as given.
        BaseNetworkHelper.Builder builder = new BaseNetworkHelper.Builder()
                .add("searchTerm", searchTerm)
                .add("timestamp", lastServerUpdate)
                .add("offset", pageNumber)
                .add("limit", amountPerPage);

        // The path is the plain "speakouts" path, not one built under a topic, and this request is
        // sent with caching turned off.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
                getFullComponentRESTURL(),
                SPEAKOUTS_COMPONENT_PATH,
                getCurrentContext(false),
                null,
                getBaseQPHeaders(),
                builder.build(),
                speakOutslistCallback
        );
    }

    public void setQMQuickEvent(QMQuickEvent aQMQuickEvent) {
        this.mQuickEvent = aQMQuickEvent;
    }

    public void setUserManager(QMUserManager aQMUserManager) {
        this.mUserManager = aQMUserManager;
    }

    /**
     * Builds a new context on each call, so changes made through the setters reach the next
     * request; the cacheable flag goes straight into cacheRequired.
     */
    private NetworkContext getCurrentContext(boolean cacheable) {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "Speakouts";
        context.cacheRequired = cacheable;
        return context;
    }
}
