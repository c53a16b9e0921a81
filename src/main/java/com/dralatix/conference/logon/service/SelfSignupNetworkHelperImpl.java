/*
 * Makes the REST calls used during self sign-up: checking whether a username is registered,
 * creating an attendee, and reading the password rules. Each URL is the full component REST URL
 * plus a fixed path, and getRESTComponentPath reports the component path logon. The completion
 * callbacks turn either the HTTP status or the JSON body into values for a QMCallback. The
 * username check and attendee creation are decided mainly by status code, while the rules call is
 * decided by the error and the body.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfSignupNetworkHelperImpl extends ComponentNetworkRESTHelper implements
        SelfSignupNetworkHelper {

    static final String COMPONENT_NAME = "logon";

    NetworkManagerInterface networkManager;

    public SelfSignupNetworkHelperImpl(QMQuickEvent quickEvent, QMComponent component, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        this.networkManager = networkManager;
    }

    @Override
    public void getRegisteredUsernames(QMCallback<Integer> callback, String newUsername) {
        // The callback is built first so that it can be handed to callREST together with the URL
        // parts.
        NetworkRESTCompletionCallback networkCallback = getRegisteredUsernameCallback(callback);
        String baseURL = getFullComponentRESTURL();
        String urlExtension = "registeredUsernames/";
        try {
            // The username is URL-encoded so it fits safely into a path segment. For example, "a
            // b@x" becomes "a+b%40x", giving "registeredUsernames/a+b%40x".
            urlExtension += URLEncoder.encode(newUsername, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A GET request with no body, sent with a fresh network context and the base headers.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseURL, urlExtension, getNetworkContext(), null, getBaseQPHeaders(), null, networkCallback);
    }

    protected NetworkRESTCompletionCallback getRegisteredUsernameCallback(
            final QMCallback<Integer> callback) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public boolean done(String finalReturnData,
                                QPRESTRequestResponse requestResponse, NetworkManagerException error) {
                // The result is decided only by HTTP status, never by the body. A network error
                // without a response counts as an unexpected status.
                int statusCode = requestResponse != null ? requestResponse.getStatus() : 0;
                int value = 0;
                // Worked examples: a 404 response delivers 3 with a null error and returns true. A
                // 500 response, or a failure with no response at all (status 0), delivers 4 with
                // the error and returns false.
                switch (statusCode) {
                    case 200:
                        value = 1;
                        break;
                    case 400:
                        value = 0;
                        break;
                    case 403:
                        value = 2;
                        break;
                    case 404:
                        value = 3;
                        break;
                    default:
                        value = 4;
                        callback.done(value, error);
                        return false;
                }
                callback.done(value, null);
                return true;
            }
        };
    }

    @Override
    public void postNewAttendee(QMCallback<HashMap<String, String>> callback, String firstname, String lastname, String newUsername, String newPassword) {
        // The new username is sent in the email field, and the body is built as text rather than
        // through a JSON object.
        NetworkRESTCompletionCallback networkCallback = getPostNewAttendeeCallback(callback);
        String baseURL = getFullComponentRESTURL();
        String urlExtension = "attendees";
        // values are quoted so that special characters cannot break the JSON body
        String bodyTemplate = "{\n" +
                "  \"firstName\":" + JSONObject.quote(firstname) + ",\n" +
                "  \"lastName\":" + JSONObject.quote(lastname) + ",\n" +
                "  \"email\":" + JSONObject.quote(newUsername) + ",\n" +
                "  \"password\":" + JSONObject.quote(newPassword) + "\n" +
                "}";

        // A POST to the attendees path, with the text body above as its content.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, baseURL, urlExtension, getNetworkContext(), bodyTemplate, getBaseQPHeaders(), null, networkCallback);
    }

    protected NetworkRESTCompletionCallback getPostNewAttendeeCallback(
            final QMCallback<HashMap<String, String>> callback) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public boolean done(String finalReturnData,
                                QPRESTRequestResponse requestResponse, NetworkManagerException error) {
                // The capacity of two fits the most this map ever holds: resultCode, plus
                // attendeeId on success.
                HashMap<String, String> data = new HashMap<String, String>(2);
                int statusCode = requestResponse != null ? requestResponse.getStatus() : 0;
                // Statuses 409, 403 and 400 map to specific result codes and pass the error
                // through. Any other failed status or network error is reported as unavailable.
                switch (statusCode) {
                    case 409:
                        data.put("resultCode", "signupUserExists");
                        callback.done(data, error);
                        return false;
                    case 403:
                        data.put("resultCode", "signupUnavailable");
                        callback.done(data, error);
                        return false;
                    case 400:
                        data.put("resultCode", "signupInvalidP4ssw0rd");
                        callback.done(data, error);
                        return false;
                }
                // After the specific statuses above, any error or any status outside 200 to 299
                // reports signupUnavailable. For example, a 500 response gives signupUnavailable,
                // while a 201 response with no error continues on to ok.
                if (error != null || statusCode < 200 || statusCode >= 300) {
                    data.put("resultCode", "signupUnavailable");
                    callback.done(data, error);
                    return false;
                }
                data.put("resultCode", "ok");
                try {
                    // The id is read from the attendeeID key. If the body is not JSON or lacks
                    // that key, the map holds only resultCode ok and success is still reported.
                    JSONObject obj = new JSONObject(finalReturnData);
                    data.put("attendeeId", obj.getString("attendeeID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.done(data, null);
                return true;
            }
        };

    }

    /**
     * This returns the fixed component name, logon.
     */
    @Override
    public String getRESTComponentPath() {
        return COMPONENT_NAME;
    }

    @Override
    public void getPasswordRule(QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> callback) {
        NetworkRESTCompletionCallback networkCallback = getPasswordRulesCallback(callback);
        String baseURL = getFullComponentRESTURL();
        String urlExtension = "passwordRules";

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseURL, urlExtension, getNetworkContext(), null, getBaseQPHeaders(), null, networkCallback);
    }

    /**
     * Any network error delivers a null map with that error and still returns true. Otherwise each
     * key in the body is read as a rule with an int value. A key that valueOf does not recognise,
     * or a value that is not an int, is logged and skipped, and the remaining keys are still read.
     * A body that is not a JSON object delivers null with the JSONException and returns false.
     */
    protected NetworkRESTCompletionCallback getPasswordRulesCallback(
            final QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> callback) {
        return new NetworkRESTCompletionCallback() {
            @Override
            public boolean done(String finalReturnData,
                                QPRESTRequestResponse requestResponse, NetworkManagerException error) {
                if (error != null) {
                    callback.done(null, error);
                } else {
                    // A plain HashMap is used here, so unlike the change helper's rule map, this
                    // one does not keep the response order.
                    HashMap<PasswordRule.P4SSW0RD_RULES, Integer> data = new HashMap<PasswordRule.P4SSW0RD_RULES, Integer>(10);
                    try {
                        JSONObject obj = new JSONObject(finalReturnData);
                        //iterate through all the rules and put into map object
                        for (Iterator<String> iterator = obj.keys(); iterator.hasNext(); ) {
                            String nextRule = null;
                            //Save password rule object and put into collection if password rule is known
                            nextRule = iterator.next();
                            try {
                                PasswordRule.P4SSW0RD_RULES rule = PasswordRule.P4SSW0RD_RULES.valueOf(nextRule);
                                if (rule == null) {
                                    rule = PasswordRule.P4SSW0RD_RULES.unknown;
                                }
                                int value = obj.getInt(nextRule);
                                data.put(rule, value);
                            } catch (Exception e) {
                                QL.with(mQuickEvent.getQMContext(), this).e("Error parsing unexpected rule for Self Signup password ", e);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.done(null, e);
                        return false;
                    }
                    callback.done(data, null);
                }
                return true;
            }
        };
    }

    /**
     * Each request gets a new context that carries the app id, an empty callback key and caching
     * turned off.
     */
    private NetworkContext getNetworkContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }
}
