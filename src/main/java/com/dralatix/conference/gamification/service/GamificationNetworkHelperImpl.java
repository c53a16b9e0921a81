/*
 * Sends three gamification RPCs (activity submit, leaderboard fetch and leaderboard search)
 * through the injected network manager, then turns their JSON replies into results for a
 * QMBundleCallback. Each request method resolves its RPC URL from a method-name constant and takes
 * a NetworkContext from getCurrentContext. It builds a JSON body that starts with the user's
 * authentication token and ends with the selected locale, and passes along a completion callback
 * built in this class. Those callbacks first run the base done logic and then parse the reply into
 * a Bundle, and for leaderboards into a list of attendees made by the DAO. Parse failures are
 * logged, and the caller still gets whatever was parsed before the failure.
 */
package com.dralatix.conference.gamification.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamificationNetworkHelperImpl extends BaseNetworkHelper implements GamificationNetworkHelper {
    /**
     * Each name is used twice, once to look up the RPC URL and once to label the request body, so
     * the two stay the same for every request.
     */
    private static final String GET_GAME_LEADERBOARD = "getGameLeaderboard";
    private static final String SEARCH_GAME_LEADERBOARD = "searchGameLeaderboard";
    public static final String GAME_SUBMIT = "gameSubmit";

    /**
     * Used only to tag the log lines written when a reply fails to parse.
     */
    QMContext mQMContext;
    private GameCenterDAO mGameCenterDAO;
    NetworkManagerInterface networkManager;

    public GamificationNetworkHelperImpl(QMQuickEvent qmQuickEvent, GameCenterDAO gamificationDAO, NetworkManagerInterface networkManager) {
        super(qmQuickEvent);
        mQMContext = qmQuickEvent.getQMContext();
        mGameCenterDAO = gamificationDAO;
        this.networkManager = networkManager;
    }

    @Override
    public void submitGameActivity(QMBundleCallback<Boolean> callback, String gameActivityType, String gameActivityCode) {
        // The callback is built before the request is sent and keeps a reference to the caller's
        // callback until the reply arrives.
        NetworkCompletionCallback networkCompletionCallback = getGameSubmitCallback(callback);
        String rpcUrl = mQuickEvent.getRPCUrl(GAME_SUBMIT);
        NetworkContext context = getCurrentContext();
        // getCurrentContext already sets an empty callbackKey and turns caching off, so the line
        // that matters here is the next one: submit is the only request in this class that sets
        // cacheRequired to true.
        context.callbackKey = "";
        context.cacheRequired = true;
        // Arguments are added in the order shown: token, activity type, activity code, locale.
        // redact() is called right after the token.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GAME_SUBMIT)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(gameActivityType)
                .add(gameActivityCode)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .build();
        networkManager.callRPCMethodName(rpcUrl, context, body, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback) {
        NetworkCompletionCallback networkCompletionCallback = getGameLeaderboardCallback(callback);
        String rpcUrl = mQuickEvent.getRPCUrl(GET_GAME_LEADERBOARD);
        // The body holds the token, a fixed 1000 and the locale, and nothing that identifies a
        // starting point in the leaderboard.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GET_GAME_LEADERBOARD)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(1000)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .build();
        networkManager.callRPCMethodName(rpcUrl, getCurrentContext(), body, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback, String lastLeaderboardAttendeeId) {
        NetworkCompletionCallback networkCompletionCallback = getGameLeaderboardCallback(callback);
        String rpcUrl = mQuickEvent.getRPCUrl(SEARCH_GAME_LEADERBOARD);
        // Same as getGameLeaderboard except that lastLeaderboardAttendeeId comes before the fixed
        // 1000. The reply goes through the same parser, so both calls fill the Bundle and list the
        // same way.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(SEARCH_GAME_LEADERBOARD)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(lastLeaderboardAttendeeId)
                .add(1000)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .build();
        networkManager.callRPCMethodName(rpcUrl, getCurrentContext(), body, getBaseQPHeaders(), networkCompletionCallback);
    }

    public NetworkContext getCurrentContext() {
        // A fresh context is built on every call, so the caching flag that submitGameActivity sets
        // on its copy never carries over to other requests.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.cacheRequired = false;
        return currentContext;
    }

    public NetworkCompletionCallback getGameLeaderboardCallback(final QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback) {
        return new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> outHeaders, String data, NetworkManagerException exception) {
                // The base done always runs first. Its result is used only to choose the error
                // branch below.
                boolean requestSucceeded = super.done(outHeaders, data, exception);
                if (callback != null) {
                    ArrayList<QMLeaderboardAttendee> leaderboard = new ArrayList<>();
                    // On success the Bundle carries the caller's own rank and score under
                    // "gameMyRank" and "gameMyScore", next to the attendee list.
                    if (exception == null) {
                        Bundle bundle = new Bundle();
                        try {
                            JSONObject jObject = getJSONObject(data);
                            // getString throws when a key is missing, which jumps to the catch and
                            // skips the rest. For example, a reply without "myScore" leaves the
                            // Bundle holding only gameMyRank and the list empty.
                            String myRank = jObject.getString("myRank");
                            bundle.putString("gameMyRank", myRank);
                            String myScore = jObject.getString("myScore");
                            bundle.putString("gameMyScore", myScore);

                            JSONArray jArray = jObject.getJSONArray("leaderboard");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject item = jArray.getJSONObject(i);
                                // The DAO turns each array entry into a model object, in server
                                // order.
                                QMLeaderboardAttendee leaderboardAttendee = mGameCenterDAO.initLeaderboardAttendee(item);
                                leaderboard.add(leaderboardAttendee);
                            }
                        } catch (Exception ex) {
                            QL.with(mQMContext, this).e("Failed to parse game leaderboard JSON.", ex);
                        }
                        // This runs even after a parse failure, so the caller may get a partial or
                        // empty list with no exception, and the method still returns true.
                        callback.done(leaderboard, bundle, null);
                        return exception == null;
                    } else if(exception != null && !requestSucceeded){
                        callback.done(leaderboard, null, exception);
                    }
                }
                // Also reached when no callback was given, so a missing callback always yields
                // false.
                return false;
            }
        };
    }

    public NetworkCompletionCallback getGameSubmitCallback(final QMBundleCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> outHeaders, String data, NetworkManagerException exception) {
                boolean requestSucceeded = super.done(outHeaders, data, exception);
                if (callback != null) {
                    if (exception == null) {
                        Bundle bundle = new Bundle();
                        try {
                            JSONObject jObject = getJSONObject(data);
                            String gameResponseText = jObject.getString("text");
                            String gameResponseHeaderText = jObject.getString("headerNote");
                            // Both strings are read before display is checked, so a missing "text"
                            // or "headerNote" skips both. Strings are stored only when display is
                            // true and they are non-empty. When display is false the Bundle is
                            // empty, but the result is still true.
                            if (jObject.getBoolean("display")) {
                                if (!gameResponseText.isEmpty()) {
                                    bundle.putString("gameResponseText", gameResponseText);
                                }
                                if (!gameResponseHeaderText.isEmpty()) {
                                    bundle.putString("gameResponseHeaderText", gameResponseHeaderText);
                                }
                            }
                        } catch (Exception ex) {
                            QL.with(mQMContext, this).e("Failed to parse game submit JSON.", ex);
                        }
                        // Success is reported as true whether or not the JSON parsed.
                        callback.done(true, bundle, null);
                        return true;
                    } else if(exception != null && !requestSucceeded){
                        // Only with more than two params is params[1] compared with the message
                        // activity type. For example, {a, "message", b} gives false, while {a,
                        // "checkCode", b} gives true with the exception attached. Null or shorter
                        // params always give false.
                        Object[] exceptionParams = exception.getParams();
                        if(exceptionParams != null && exceptionParams.length > 2){
                            if (!TextUtils.equals(String.valueOf(exceptionParams[1]), GAME_ACTIVITY_TYPES.message.name())) {
                                callback.done(true, null, exception);
                            } else {
                                callback.done(false, null, exception);
                            }
                        } else {
                            callback.done(false, null, exception);
                        }
                    }
                }
                return false;
            }
        };
    }

    /**
     * Malformed text throws JSONException, and both callbacks catch and log it.
     */
    public JSONObject getJSONObject(String data) throws JSONException {
        return new JSONObject(data);
    }

    /**
     * Replaces the manager that later requests use to read the token and attendee id. Callbacks
     * built earlier keep the manager they were built with.
     */
    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }
}
