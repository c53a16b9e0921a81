/*
 * Sends the like-minded RPC calls through the injected network manager and turns their JSON
 * replies into stored interests or sorted attendee results. Each public method does the same
 * things in order: it builds a completion callback, gets the URL from the enum constant's name,
 * and builds a body with the auth token followed by positional parameters. It then sends the call
 * with a fresh NetworkContext. Interest replies are saved one record at a time through the
 * LikeMindedDAO. Like-minded replies keep only existing, published attendees in a SortedList
 * ordered by LikemindedSortedListCallback, and a Bundle carrying the search criteria goes with
 * them.
 */
package com.dralatix.conference.likeminded.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.SortedList;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of Like Minded network (call to QuickPlan backend) layer.
 * Any calls to the QuickPlan backend for Like Minded attendees.
 */

public class LikeMindedNetworkHelperImpl extends BaseNetworkHelper implements LikeMindedNetworkHelper {

    /**
     * Each constant's name() is used both to look up the RPC URL and as the method name inside the
     * request body, so renaming a constant changes which remote method is called.
     */
    protected enum LIKE_MINDED_RPC_METHOD_NAMES {
        saveInterests,
        getInterests,
        getLikeMinded
    }

    /**
     * Top-level keys looked up in the reply; if a key is absent, nothing is parsed and the call
     * still counts as a success.
     */
    protected static final String JSONResponseInterestArrayName = "interests";
    protected static final String JSONResponseLikeMindedArrayName = "likeminded";

    /**
     * Sent as the last parameter of both getLikeMinded requests, the full list and the search
     * alike.
     */
    private static final int LIKE_MINDED_RESULT_LIMIT = 500;

    NetworkManagerInterface networkManager;

    /**
     * Constructor initialized with quickEvent.
     *
     * @param quickEvent current quickevent
     */
    public LikeMindedNetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.networkManager = networkManager;
    }

    /**
     * Cached after the first getAttendeeDAO() call; the parser and every sort callback created
     * here share it.
     */
    AttendeeDAO attendeeDAO;

    /**
     * Resolves the DAO from the event's attendees component only while the field is still null, so
     * later calls reuse the same instance.
     */
    AttendeeDAO getAttendeeDAO() {
        if (attendeeDAO == null)
            attendeeDAO = mQuickEvent.getQuickEventComponent().getAttendeesComponent().getQPAttendeeDAO();
        return attendeeDAO;
    }

    @Override
    public void saveInterests(QMCallback<Boolean> callback, String attendeeId, ArrayList<String> interestIds) {
        // The response-handling callback is created first so that it exists before the request
        // goes out.
        NetworkCompletionCallback savedInterestNetworkCallback = getSaveInterestNetworkCallback(callback);

        String url = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.saveInterests.name());

        // Positional order is token, then attendee id, then the interest id list; redact() is
        // applied right after the token.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.saveInterests.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(attendeeId)
                .add(interestIds)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), savedInterestNetworkCallback);
    }

    @Override
    public void getInterests(QMCallback<Boolean> callback) {
        NetworkCompletionCallback myInterestNetworkCallback = getMyInterestsNetworkCallback(callback);

        String url = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getInterests.name());

        // getInterests sends only the auth token; the attendee comes from the NetworkContext's
        // attendee id.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.getInterests.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), myInterestNetworkCallback);
    }


    @Override
    public void getMyLikeMinded(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback) {
        // An empty criteria string marks the bundle of a full-list result, unlike a search, which
        // carries its search text.
        NetworkCompletionCallback myLikeMindedNetworkCallback = getMyLikeMindedNetworkCallback(callback, "");

        String url = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name());

        // A null search slot requests every like-minded attendee; searchMyLikeMinded uses the same
        // RPC and limit but puts its text in that slot.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(null)
                .add(LIKE_MINDED_RESULT_LIMIT)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), myLikeMindedNetworkCallback);
    }

    @Override
    public void searchMyLikeMinded(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback,
                                   String searchForAttendees) {
        // The search text is passed to the response callback so that the Bundle returned with the
        // results holds the same text.
        NetworkCompletionCallback myLikeMindedNetworkCallback = getMyLikeMindedNetworkCallback(callback, searchForAttendees);

        String url = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name());

        QPJsonRequestBody requestBody =
                new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name())
                        .add(mUserManager.getUserAuthenticationToken())
                        .redact()
                        .add(searchForAttendees)
                        .add(LIKE_MINDED_RESULT_LIMIT)
                        .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), myLikeMindedNetworkCallback);
    }

    /**
     * This method returns the current application identifiers for the currently
     * selected network call
     *
     * @return NetworkContext object containing the app id, attendee id,
     * callback key and cache flag
     */
    protected NetworkContext getCurrentContext() {
        // A new context is built per request, taking app and attendee ids at call time, with an
        // empty callback key and caching requested.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;
        return currentContext;
    }


    /**
     * super.done runs first and reports whether an expired user was handled. Trace: no exception
     * gives done(true, null) and returns true. An exception that was handled as an expired user
     * calls nothing and returns false. Any other exception gives done(false, exception) and
     * returns false. A null callback always returns false.
     */
    protected NetworkCompletionCallback getSaveInterestNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String responseBody, NetworkManagerException exception) {
                boolean handledExpiredUser = super.done(responseHeaders, responseBody, exception);

                if (callback != null) {
                    if (exception == null || handledExpiredUser) {
                        if (exception == null) {
                            callback.done(true, null);
                            return true;
                        }
                    } else {
                        callback.done(false, exception);
                    }
                }
                return false;
            }
        };
    }

    /**
     * On success the reply is parsed before the callback runs. A JSON error is passed to the
     * callback as a failure, and true is returned only when parsing succeeded and a callback
     * exists. An error handled as an expired user reaches no callback.
     */
    protected NetworkCompletionCallback getMyInterestsNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String responseBody, NetworkManagerException exception) {
                boolean handledExpiredUser = super.done(responseHeaders, responseBody, exception);

                if (exception == null || handledExpiredUser) {
                    if (exception == null) {
                        // Holds any parse failure so that the callback can still be called once,
                        // after the catch, with the outcome.
                        JSONException jsonException = null;
                        try {
                            JSONObject jsonObject = getJsonObject(responseBody);
                            if (jsonObject.has(JSONResponseInterestArrayName)) {
                                parseMyInterests(jsonObject);
                            }
                        } catch (JSONException e) {
                            jsonException = e;
                            QL.with(mQuickEvent.getQMContext(), this).e("Error parsing success response for Interests ", e);
                        }

                        if (callback != null) {
                            callback.done(jsonException == null, jsonException);
                            return jsonException == null;
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.done(false, exception);
                    }
                }
                return false;
            }
        };
    }

    /**
     * Finds the like-minded component by its key to reach the DAO. Each entry needs string fields
     * attendeeId, interestId and qmActive, and only "1" counts as active. A missing field makes
     * getString throw, which stops the loop, but entries already saved stay saved.
     */
    protected void parseMyInterests(JSONObject jObject) throws JSONException {
        LikeMindedDAO likeMindedDAO = ((QMLikeMindedComponent) mQuickEvent.getQMComponentsByKey()
                .get(QMLikeMindedComponent.getComponentKey())).getLikeMindedDAO();
        JSONArray jsonArray = jObject.getJSONArray(JSONResponseInterestArrayName);

        for (int n = 0; n < jsonArray.length(); n++) {
            JSONObject jsonObject = jsonArray.getJSONObject(n);

            String attendeeId = jsonObject.getString("attendeeId");
            QMMyInterest qmInterest = likeMindedDAO.createMyLikeMindedInterest(jsonObject.getString("interestId"),
                    attendeeId, TextUtils.equals("1", jsonObject.getString("qmActive")));

            try {
                qmInterest.save();
            } catch (Exception e) {
                QL.with(mQuickEvent.getQMContext(), this).e("Error saving MyInterest " + qmInterest.toString());
            }
            // Runs whether or not the save succeeded, releasing each record before the next one is
            // created.
            qmInterest.invalidate();
        }
    }

    /**
     * The list and bundle are built before the outcome is checked, so every callback gets a
     * non-null list (empty on failure) and the criteria. Unlike the interests callback, this path
     * returns true even when parsing threw.
     */
    protected NetworkCompletionCallback getMyLikeMindedNetworkCallback(final QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback, final String criteria) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String responseBody, NetworkManagerException exception) {
                boolean handledExpiredUser = super.done(responseHeaders, responseBody, exception);

                SortedList<QMAttendeeLikeMindedness> resultLikeMinded = new SortedList<>(QMAttendeeLikeMindedness.class,
                        new LikemindedSortedListCallback(getAttendeeDAO()));

                Bundle bundle = new Bundle();
                bundle.putString("likeMindedSearchCriteria", criteria);

                if (exception == null || handledExpiredUser) {
                    if (exception == null) {
                        JSONException jsonException = null;
                        try {
                            JSONObject jsonObject = getJsonObject(responseBody);
                            if (jsonObject.has(JSONResponseLikeMindedArrayName)) {
                                parseMyLikeMindedSorted(jsonObject, resultLikeMinded);
                            }
                        } catch (JSONException e) {
                            // Entries added before the failing one stay in resultLikeMinded and
                            // are delivered together with this exception.
                            jsonException = e;
                            QL.with(mQuickEvent.getQMContext(), this).e("Error parsing success response for Like Minded attendees ", e);
                        }

                        if (callback != null) {
                            callback.done(resultLikeMinded, bundle, jsonException);
                            return true;
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.done(resultLikeMinded, bundle, exception);
                    }
                }

                return false;
            }
        };
    }

    /**
     * Adds to the caller's list and returns that same list. Each attendee is loaded by id and
     * invalidated after the check, whether or not it was added. Entries missing either field throw
     * and end the loop.
     */
    protected SortedList<QMAttendeeLikeMindedness> parseMyLikeMindedSorted(JSONObject jObject, SortedList<QMAttendeeLikeMindedness> resultLikeMinded) throws JSONException {
        JSONArray jsonArray = jObject.getJSONArray(JSONResponseLikeMindedArrayName);
        for (int n = 0; n < jsonArray.length(); n++) {
            JSONObject jsonObject = jsonArray.getJSONObject(n);
            String attendeeId = jsonObject.getString("likeMindedAttendeeId");
            double likeliness = jsonObject.getDouble("likeMindedness");
            QMAttendee attendee = getAttendeeDAO().init(attendeeId);
            if (attendee.exists() && attendee.getPublish()) {
                // SortedList places the item using compare(); because areItemsTheSame compares
                // references, two entries with the same attendee id are both kept.
                resultLikeMinded.add(new QMAttendeeLikeMindedness(attendeeId, likeliness));
            }
            attendee.invalidate();
        }
        return resultLikeMinded;
    }

    /**
     * Protected so that subclasses can supply their own parsing of the raw body; a malformed body
     * throws JSONException into the callers' catch blocks.
     */
    protected JSONObject getJsonObject(String responseBody) throws JSONException {
        return new JSONObject(responseBody);
    }
}
