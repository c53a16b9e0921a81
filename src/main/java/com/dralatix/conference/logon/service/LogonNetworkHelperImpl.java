/*
 * Sends the log-on, encrypted-password, log-out and CCPA-URL requests for an event and turns the
 * replies into user-manager state. Each RPC method merges caller headers over the base headers,
 * builds a positional JSON body with redact() after the secret argument, and hands the network
 * manager a completion callback from one of the get...Callback factories. The log-on callback
 * picks the container parser or the event parser by container mode. Both parsers walk the reply
 * keys, then store the token, logged-in flags and last log-on time.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogonNetworkHelperImpl extends BaseNetworkHelper implements LogonNetworkHelper {

    private QMQuickEvent mQuickEvent;
    /**
     * Taken from the event at construction; used for logging and for the unknown-column event, and
     * not updated by setQMQuickEvent.
     */
    QMContext mQMContext;
    /**
     * Injected transport; every request built in this class goes through it.
     */
    NetworkManagerInterface networkManager;

    public LogonNetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManager) {
        super(quickEvent);
        mQMContext = quickEvent.getQMContext();
        mQuickEvent = quickEvent;
        this.networkManager = networkManager;
    }

    @Override
    public void logOn(QMCallback<Boolean> callback, String userName, String password, Boolean rememberMe,
            TYPE type, QMCallback<Integer> progressCallback) {
        // Passes null extra headers, so only the base headers are sent.
        logOn(callback, userName, password, rememberMe, type, progressCallback, null);
    }

    @Override
    public void logOn(QMCallback<Boolean> callback, String userName, String password, Boolean rememberMe,
                      TYPE type, QMCallback<Integer> progressCallback, Map<String, String> headers) {
        String rpcUrl = mQuickEvent.getRPCUrl(LOGIN_RPC_METHOD_NAME);
        Map<String, String> httpHeaders;
        // Caller headers are put after the base headers, so on a duplicate key the caller's value
        // replaces the base value.
        httpHeaders = getBaseQPHeaders();
        if (headers != null) {
            httpHeaders.putAll(headers);
        }
        // Positional arguments are userName, password, rememberMe and the type's string form;
        // redact() directly follows the password, as in the encrypted-password request.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LOGIN_RPC_METHOD_NAME)
                .add(userName)
                .add(password)
                .redact()
                .add(rememberMe)
                .add(type.toString())
                .build();
        // The merged headers also go to the callback, which copies them into the response headers
        // when a container user who is already logged in logs on again.
        NetworkCompletionCallback netCallback = getLogOnCallback(callback, type,httpHeaders);
        networkManager.callRPCMethodName(rpcUrl, getCurrentContext(),
                body, httpHeaders, netCallback);
    }

    @Override
    public void logOut(Context context, QMCallback<Boolean> callback) {
        NetworkCompletionCallback netCallback = getLogOutCallback(callback);
        QPJsonRequestBody body;
        String rpcCall = mQuickEvent.getRPCUrl(LOGOUT_RPC_METHOD_NAME);
        // In container mode the log-out token comes from the container user manager instead of the
        // event's own user manager.
        if (mQuickEvent.isContainerLogin()) {
            body = new QPJsonRequestBody.Builder(LOGOUT_RPC_METHOD_NAME)
                    .add(mQuickEvent.getQMContainerUserManager().getUserAuthenticationToken())
                    .redact()
                    .build();
        } else {
            body = new QPJsonRequestBody.Builder(LOGOUT_RPC_METHOD_NAME)
                    .add(mUserManager.getUserAuthenticationToken())
                    .redact()
                    .build();
        }
        NetworkContext netContext = getCurrentContext();
        networkManager.callRPCMethodName(rpcCall, netContext,
                body, getBaseQPHeaders(), netCallback);
    }

    private static final String LOGIN_RPC_METHOD_NAME = "login";
    private static final String GET_ENCRYPTED_P4SSW0RD_RPC_METHOD_NAME = "encryptPassword";
    private static final String LOGIN_WITH_ENCRYPTED_P4SSW0RD_RPC_METHOD_NAME = "loginWithEncryptedPassword";
    private static final String LOGOUT_RPC_METHOD_NAME = "logout";


    @Override
    public void getEncryptedPassword(QMCallback<String> callback, String password, String attendeeId,
                                     TYPE type, Map<String, String> headers) {
        String rpcUrl = mQuickEvent.getRPCUrl(LOGIN_RPC_METHOD_NAME);
        Map<String, String> httpHeaders;
        httpHeaders = getBaseQPHeaders();
        if (headers != null) {
            httpHeaders.putAll(headers);
        }
        // redact() follows the password, so the log hides the password but not the attendee id.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(
                GET_ENCRYPTED_P4SSW0RD_RPC_METHOD_NAME)
                .add(password)
                .redact()
                .add(attendeeId)
                .build();
        // The encrypt-password callback delivers a token string to the caller instead of a
        // Boolean.
        NetworkCompletionCallback netCallback = getEncryptPasswordCallback(callback, type, httpHeaders);
        networkManager.callRPCMethodName(rpcUrl, getCurrentContext(),
                body, httpHeaders, netCallback);
    }

    @Override
    public void logOnWithEncryptedPassword(QMCallback<Boolean> callback, String userName,
                                           String encryptedPassword, Boolean rememberMe,
                                           TYPE type, Map<String, String> headers) {
        String rpcUrl = mQuickEvent.getRPCUrl(LOGIN_RPC_METHOD_NAME);
        Map<String, String> httpHeaders;
        httpHeaders = getBaseQPHeaders();
        if (headers != null) {
            httpHeaders.putAll(headers);
        }
        // Same argument order as logOn with the encrypted password second, and the same log-on
        // callback, so both replies are parsed the same way.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LOGIN_WITH_ENCRYPTED_P4SSW0RD_RPC_METHOD_NAME)
                .add(userName)
                .add(encryptedPassword)
                .redact()
                .add(rememberMe)
                .add(type.toString())
                .build();
        NetworkCompletionCallback netCallback = getLogOnCallback(callback, type, httpHeaders);
        networkManager.callRPCMethodName(rpcUrl,getCurrentContext(),
                body, httpHeaders, netCallback);
    }

    @Override
    public void getCCPAUrl(QMCallback<String> callback, String eventId) {
        // eventId is joined to the base REST URL with no separator added, followed by the fixed
        // ccpaurl path.
        String url = mQuickEvent.getBaseRESTUrl() + eventId + "/service/web-app/ccpaurl";
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,url,
                "", getCurrentContext(),
                "", getBaseQPHeaders(), null, getCCPACallback(callback));
    }

    /**
     * Builds a REST callback that returns true only for a 200 status whose JSON has a ccpaurl
     * string; every other case hands the caller null and an exception.
     */
    private NetworkRESTCompletionCallback getCCPACallback(QMCallback<String> callback) {
        return (json, response, e) -> {
            // Any status other than 200, including other 2xx codes, is a failure; for example a
            // 404 produces the message "received: 404".
            if(response.getStatus() != 200) {
                NetworkManagerException exception = new NetworkManagerException(
                        "received: "+response.getStatus());
                callback.done(null, exception);
                QL.with(mQMContext, LogonNetworkHelperImpl.this).e(exception.getMessage());
                return false;
            }
            try {
                JSONObject obj = new JSONObject(json);
                // getString throws JSONException when ccpaurl is absent, so a missing key is
                // handled by the catch below.
                String value = obj.getString("ccpaurl");
                callback.done(value, null);
            } catch(JSONException ex) {
                QL.with(mQMContext, LogonNetworkHelperImpl.this).e(ex.getMessage());
                ex.printStackTrace();
                callback.done(null, ex);
                return false;
            }
            return true;
        };
    }

    /**
     * Shared by plain and encrypted log-on: errors reach the caller as false with the response
     * headers attached; on success the reply is parsed, user state is updated and the caller is
     * told whether the log-on was valid.
     */
    public NetworkCompletionCallback getLogOnCallback(QMCallback<Boolean> callback,
                                                      final TYPE type,
                                                      final Map<String, String> requiredHeaders) {
        return new LogonNetworkCompletionCallback(mUserManager,type) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String result,
                                NetworkManagerException e) {

                if (e != null) {
                    if (callback != null) {
                        if (responseHeaders != null) {
                            e.addAllResponseHeaders(responseHeaders);
                        }
                        callback.done(false,e);
                    }
                } else {
                    // Starts true, so a reply without an attendee key is still reported as success
                    // once the base callback has run.
                    boolean success = true;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("attendee")) {
                            // Container mode with the container user not yet logged in uses the
                            // container parser; every other case uses the event parser.
                            if (mQuickEvent.isContainerLogin() &&
                                    !mQuickEvent.getQMContainerUserManager()
                                            .getUserContainerLoggedIn()) {
                                success = parseContainerLogOnSuccessResponses(jsonObject);
                            } else {
                                success = parseLogOnSuccessResponses(jsonObject, getType());
                                if (mQuickEvent.isContainerLogin() && requiredHeaders != null) {
                                    responseHeaders.putAll(requiredHeaders);
                                }
                            }
                        }
                        // The base callback runs only if parsing did not throw, whether or not the
                        // parse found a valid log-on.
                        super.done(responseHeaders, result, e);
                    } catch (Exception jsonException) {
                        success = false;
                        QL.with(mQMContext, this)
                                .e("Error parsing success response for log on ",
                                        jsonException);
                    }

                    // With no caller callback the method falls through and returns false, even
                    // when parsing succeeded.
                    if (callback != null) {
                        callback.done(success,null);
                        return success;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Builds the callback for the encrypt-password request: the caller receives the passwordToken
     * string, null when that key is missing, or the error.
     */
    public NetworkCompletionCallback getEncryptPasswordCallback(QMCallback<String> callback, final TYPE type,
                                                      final Map<String, String> additionalHeaders) {
        return new LogonNetworkCompletionCallback(mUserManager,type) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String result,
                                NetworkManagerException e) {

                if (e != null) {
                    if (callback != null) {
                        if (responseHeaders != null) {
                            e.addAllResponseHeaders(responseHeaders);
                        }
                        callback.done(null,e);
                    }
                } else {
                    String passwordToken = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without passwordToken is not treated as an error: the caller
                        // gets null with no exception, and true is returned.
                        if (jsonObject.has("passwordToken")) {
                            passwordToken =  jsonObject.getString("passwordToken");
                        }
                    } catch (Exception jsonException) {
                        QL.with(mQMContext, this)
                                .e("Error parsing success response for getting encrypted password",
                                        jsonException);
                        callback.done(null,jsonException);
                        return false;
                    }

                    if (callback != null) {
                        callback.done(passwordToken,null);
                        return true;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Maps the outcome to true or false for the caller without calling the base done, and returns
     * true in both cases.
     */
    public NetworkCompletionCallback getLogOutCallback(QMCallback<Boolean> callback) {

        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String result,
                                NetworkManagerException e) {
                if (callback != null) {
                    if (e != null) {
                        callback.done(false,e);
                    } else {
                        callback.done(true,null);
                    }
                }
                return true;
            }
        };
    }

    /**
     * Every request in this class builds a new context here, with the event's app id, an empty
     * callback key and caching turned off.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }

    /**
     * Returns true only when the reply contains an attendee object; only then are the attendee id,
     * last log-on time and container logged-in flag recorded.
     */
    private boolean parseContainerLogOnSuccessResponses(JSONObject jsonObject) throws JSONException {
        Iterator keys = jsonObject.keys();
        boolean validLogOn = false;
        String attendeeId = null;
        // Empty by default, so a reply without a token stores an empty token.
        String authenticationToken = "";
        QMUserManager qmUserManager = mQuickEvent.getQMContainerUserManager();
        // Reset first, so a flag left over from an earlier log-on does not survive a reply that
        // omits needChangePassword.
        qmUserManager.setNeedChangePassword(false);

        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key.equals("attendee")) {
                JSONObject attendee = jsonObject.getJSONObject(key);
                validLogOn = true;
                attendeeId = attendee.getString("attendeeId");
            } else if ("token".equals(key)) {
                authenticationToken = jsonObject.get(key).toString();
            } else if("needChangePassword".equals(key)){
                // Only the value 1, as a string or a number, sets the flag; values such as 0 or
                // "true" leave it false.
                qmUserManager.setNeedChangePassword(jsonObject.get(key).toString().equalsIgnoreCase("1"));
            } else if ("ssoToken".equals(key)) {
                qmUserManager.setUserAuthenticationSSOToken(jsonObject.get(key).toString());
            }
        }

        if (validLogOn) {
            mQuickEvent.setLastLogonTime(System.currentTimeMillis(), attendeeId);
            qmUserManager.setUserContainerLoggedIn(true);
            qmUserManager.setUserAttendeeId(attendeeId);
            // While a password change is pending, the user is not marked logged in and the token
            // is stored only as a temporary token in the event user manager, not the container
            // one.
            if(!qmUserManager.getNeedChangePassword()) {
                qmUserManager.setUserLoggedIn(true);
                qmUserManager.setUserLastSeenMillis(System.currentTimeMillis());
                mUserManager.setUserAuthenticationToken(authenticationToken);
            } else {
                mUserManager.setUserAuthenticationTemporaryToken(authenticationToken);
            }
        }

        return validLogOn;
    }


    /**
     * Maps the attendee JSON, stores the token as full or temporary, saves the attendee, restarts
     * the analytics session and marks the user logged in unless a password change is pending.
     */
    protected boolean parseLogOnSuccessResponses(JSONObject jsonObject, TYPE logOnType)
            throws JSONException {
        // The attendees component must be registered under its key; otherwise a
        // NullPointerException reaches the log-on callback's catch and the log-on fails.
        AttendeeDAO attendeeDao = ((QMAttendeesComponent) mQuickEvent.getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey())).getQPAttendeeDAO();

        QMAttendee loggedInAttendee = null;
        Iterator keys = jsonObject.keys();
        // Starts true, unlike the container parser; only an unknown column while mapping the
        // attendee makes it false.
        boolean validLogOn = true;

        mUserManager.setNeedChangePassword(false);

        String authenticationToken = "";

        while (keys.hasNext()) {
            String key = (String) keys.next();

            if ("attendee".equals(key)) {
                JSONObject attendee = jsonObject.getJSONObject(key);
                try {
                    loggedInAttendee = attendeeDao.init(attendee);
                } catch (UnknownTableColumnException e) {
                    // Report the unknown column and treat the log on as invalid
                    UnknownTableColumnEvent event = new UnknownTableColumnEvent(mQMContext, e.getMessage());
                    QMEventBus.getInstance().post(event);
                    validLogOn = false;
                }
            } else if ("token".equals(key)) {
                authenticationToken = jsonObject.get(key).toString();
            } else if("needChangePassword".equals(key)){
                // SAML log-ons ignore needChangePassword, so after the reset above they never
                // require a password change.
                if (logOnType != TYPE.SAML) {
                    boolean needsChange = jsonObject.get(key).toString().equalsIgnoreCase("1");
                    mUserManager.setNeedChangePassword(needsChange);
                }
            }
        }


        if (validLogOn) {
            if(mUserManager.getNeedChangePassword()) {
                mUserManager.setUserAuthenticationTemporaryToken(authenticationToken);
            } else {
                mUserManager.setUserAuthenticationToken(authenticationToken);
            }
            // The last log-on time is recorded with a null attendee id when no attendee was
            // mapped.
            mQuickEvent.setLastLogonTime(System.currentTimeMillis(), loggedInAttendee != null?loggedInAttendee.getAttendeeId():null);
        }

        // Saving, analytics and logInUser run only for a mapped attendee; a failed save is logged
        // and does not stop the log-on.
        if (loggedInAttendee != null) {
            try {
                loggedInAttendee.save();
            } catch (Exception e) {
                QL.with(mQMContext, this).w("Could not save the logged in Attendee");
            }
            String attendeeId = loggedInAttendee.getAttendeeId();
            // Sends the pending analytics session before starting a new one for this attendee;
            // skipped when the id is null or empty.
            if (!TextUtils.isEmpty(attendeeId)) {
                QMAnalyticsHelper qmAnalyticsHelper = mQuickEvent.getQMAnalyticsHelper();
                qmAnalyticsHelper.sendAnalyticsSession();
                qmAnalyticsHelper.startSession(false, attendeeId, true);
            }

            mUserManager.logInUser(loggedInAttendee);
            if(!mUserManager.getNeedChangePassword()) {
                // validLogOn is true at this point, because a mapped attendee means no
                // unknown-column failure occurred.
                mUserManager.setUserLoggedIn(validLogOn);
                mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
            }
        }

        // A pending password change also yields true even when mapping failed; for example, an
        // unknown column together with needChangePassword 1 returns true with no token stored.
        if(validLogOn || mUserManager.getNeedChangePassword()) {
            return true;
        }

        return false;
    }

    /**
     * Later URLs and component lookups use the new event.
     */
    protected void setQMQuickEvent(QMQuickEvent quickEvent) {
        this.mQuickEvent = quickEvent;
    }

    /**
     * The parsers read this field at call time, but callbacks built earlier were constructed with
     * the previous manager.
     */
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }


}
