/*
 * Sends the password-change and password-rule RPC requests for the current user and turns their
 * responses into results for a QMCallback. Both requests authenticate with the temporary token
 * when one is stored and with the regular token otherwise, and each hands the network manager a
 * completion callback built here. A successful change reads the returned token back into the user
 * manager, and in container login it also reads the SSO token and attendee. A rejected change
 * reports the list of rules the new password broke. The rules request yields a map from each rule
 * to its number, with a matches entry added at the end.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeNetworkHelperImpl extends BaseNetworkHelper implements
        PasswordChangeNetworkHelper {

    /**
     * Each RPC name is used twice: once to build the request URL through the quick event, and once
     * as the method named in the request body.
     */
    private final static String UPDATE_P4SSW0RD_RPC_METHOD_NAME = "resetPassword";
    private final static String GET_P4SSW0RD_RULES_RPC_METHOD_NAME = "getPasswordRules";

    NetworkManagerInterface networkManager;
    QMContext mQMContext;

    /**
     * mQMContext comes from the quick event and is used in this class only to log parse errors.
     */
    public PasswordChangeNetworkHelperImpl(QMQuickEvent quickEvent, Context context, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.networkManager = networkManager;
        this.mQMContext = quickEvent.getQMContext();
    }

    @Override
    public void changePassword(final Context context, final QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> callback, String currentP4ssw0rd, final String newP4ssw0rd) {

        // The callback is built before the request so that it captures the new password, which a
        // successful change may pass on for encryption.
        NetworkCompletionBaseCallback basecallback = getPasswordChangeCallback(context, newP4ssw0rd, callback);

        String requestURL = mQuickEvent.getRPCUrl(UPDATE_P4SSW0RD_RPC_METHOD_NAME);
        String authToken = null;
        // A stored temporary token takes precedence. Only when TextUtility reports it empty is the
        // regular authentication token sent instead.
        String tempToken = mUserManager.getUserAuthenticationTemporaryToken();
        if(TextUtility.isEmpty(tempToken)) {
            authToken = mUserManager.getUserAuthenticationToken();
        }else{
            authToken = tempToken;
        }
        // The parameters go in the order token, current password, new password, and each one is
        // marked with redact().
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(UPDATE_P4SSW0RD_RPC_METHOD_NAME)
                .add(authToken).redact()
                .add(currentP4ssw0rd).redact()
                .add(newP4ssw0rd).redact()
                .build();

        // Each call gets a fresh NetworkContext from getCurrentContext, so no caching and no
        // callback key are shared between requests.
        networkManager.callRPCMethodName(requestURL, getCurrentContext(), body, getBaseQPHeaders(), basecallback);
    }

    @Override
    public void getPasswordRules(QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> callback) {

        NetworkCompletionCallback baseCallback = getPasswordRulesCallback(callback);
        String requestURL = mQuickEvent.getRPCUrl(GET_P4SSW0RD_RULES_RPC_METHOD_NAME);
        Map<String, String> headers = getBaseQPHeaders();

        String authToken = null;
        // This uses the same token choice as changePassword: the temporary token if one is
        // present, otherwise the regular one.
        String tempToken = mUserManager.getUserAuthenticationTemporaryToken();
        if(TextUtility.isEmpty(tempToken)) {
            authToken = mUserManager.getUserAuthenticationToken();
        }else{
            authToken = tempToken;
        }
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GET_P4SSW0RD_RULES_RPC_METHOD_NAME)
                .add(authToken).redact()
                .build();

        networkManager.callRPCMethodName(requestURL, getCurrentContext(), body, headers, baseCallback);

    }


    /**
     * The base done runs first and reports whether the error is fatal. A fatal error ends with
     * false and never reaches the QMCallback. A non-fatal error passes the violated rules together
     * with the error. Success passes an empty list with a null error, and returns true only when a
     * callback was given.
     */
    protected NetworkCompletionBaseCallback getPasswordChangeCallback(final Context context, final String p4ssw0rd, final QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> finalResponseHeaders, String finalReturnData,
                                NetworkManagerException error) {
                boolean isFatal = super.done(finalResponseHeaders, finalReturnData, error);
                ArrayList<PasswordRule.P4SSW0RD_RULES> rules = new ArrayList<PasswordRule.P4SSW0RD_RULES>();
                if (error != null && !isFatal) {
                    rules = parseViolatedRules(error);
                    if (callback != null) {
                        callback.done(rules, error);
                    }
                } else if (error == null) {
                    try {
                        JSONObject responsesJson = new JSONObject(finalReturnData);
                        // Only a response with a token key updates the user. A success response
                        // without one still reports success with no state change.
                        if (responsesJson.has("token")) {
                            //parse the responses in case there is new data
                            if (parsePasswordChangeResponses(responsesJson) && !mQuickEvent.isContainerLogin() && mUserManager.getLogOnComponent().isFingerprintAuthAvailable(context)) {
                                mUserManager.getLogOnComponent().passwordEncryption(p4ssw0rd);
                            }
                        }
                    }catch (Exception e){
                        // A body that is not valid JSON, or that fails while being read, is only
                        // logged. The change is still reported as successful below.
                        QL.with(mQMContext, this).e("Error parsing success response for password change: ", e);
                    }
                    //send back empty array of rules because indicating changing p4ssw0rd was successful
                    if (callback != null) {
                        callback.done(rules, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Returns whether new login data was stored. In container login, every key is scanned and
     * nothing is written unless token, ssoToken and attendee are all present. Any exception during
     * the scan returns false before the user manager is touched. Outside container login, the
     * first token key is stored, the user is marked logged in, and true is returned.
     */
    protected boolean parsePasswordChangeResponses(JSONObject responses) throws JSONException {
        Iterator<String> keys = responses.keys();
        String token = null;
        String ssoToken = null;
        String attendeeId = null;
        if (mQuickEvent.isContainerLogin()) {
            boolean hasToken = false;
            boolean hasSsoToken = false;
            boolean hasAttendee = false;
            try{
                while (keys.hasNext()) {
                    String key = keys.next();
                    if ("token".equals(key)) {
                        // Calling toString stores the token as text even when the JSON value is
                        // not a string.
                        token = responses.get(key).toString();
                        hasToken = true;
                    } else if ("ssoToken".equals(key)) {
                        ssoToken = responses.get(key).toString();
                        hasSsoToken = true;
                    } else if ("attendee".equals(key)) {
                        JSONObject attendee = responses.getJSONObject(key);
                        // An attendee object without attendeeId makes getString throw. That is
                        // caught above and turns the whole result into false.
                        attendeeId = attendee.getString("attendeeId");
                        hasAttendee = true;
                    }
                }
            }catch (Exception e){
                return false;
            }
            // the update only counts when token, SSO token and attendee were all returned
            boolean updateWasSuccessful = hasToken && hasSsoToken && hasAttendee;
            if (updateWasSuccessful) {
                mUserManager.setUserAttendeeId(attendeeId);
                mUserManager.setUserLoggedIn(true);
                mUserManager.setUserContainerLoggedIn(true);
                mUserManager.setUserAuthenticationToken(token);
                mUserManager.setUserAuthenticationSSOToken(ssoToken);
                // The logon time is recorded only after all user fields have been set, and it is
                // keyed by the new attendee id.
                mQuickEvent.setLastLogonTime(System.currentTimeMillis(), attendeeId);
            }
            return updateWasSuccessful;
        }
        //if password was changed, then a new token will be in the response along with any other available fields
        while (keys.hasNext()) {
            String key = keys.next();
            if ("token".equals(key)) {
                token = responses.get(key).toString();
                mUserManager.setUserAuthenticationToken(token);
                mUserManager.setUserLoggedIn(true);
                // The method returns at the first token key, so any keys after it are not read.
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the violated rules from the first parameter of the error, whose text must be a JSON
     * array of rule names. For example, an array of two known names yields those two rules in the
     * same order. A null params array, or text that is not a JSON array, yields an empty list.
     */
    protected ArrayList<PasswordRule.P4SSW0RD_RULES> parseViolatedRules(NetworkManagerException error){

        ArrayList<PasswordRule.P4SSW0RD_RULES> out = new ArrayList<PasswordRule.P4SSW0RD_RULES>();
        Object[] details = error.getParams();
        try{
            JSONArray rulesArray = new JSONArray(details[0].toString());
            for (int i = 0; i < rulesArray.length(); i ++) {
                // valueOf throws IllegalArgumentException for an unknown name. That exception is
                // caught below, and the rules read before it are returned.
                out.add(PasswordRule.P4SSW0RD_RULES.valueOf(rulesArray.get(i).toString()));
            }
        } catch (NullPointerException | JSONException | IllegalArgumentException e){
            QL.with(mQMContext, this).e("Error parsing exception for violated password rules: ", e);
        }
        return out;
    }

    /**
     * This follows the same pattern as the change callback. A fatal error reaches no one. A
     * non-fatal error passes a null map with the error. Success passes the parsed map with a null
     * error, and that map is null if parsing threw.
     */
    protected NetworkCompletionCallback getPasswordRulesCallback(final QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> callback){
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> finalResponseHeaders, String finalReturnData, NetworkManagerException error) {
                boolean isFatal = super.done(finalResponseHeaders, finalReturnData, error);
                Map<PasswordRule.P4SSW0RD_RULES, Integer> rules = null;
                if (error != null && !isFatal) {
                    if (callback != null) {
                        callback.done(null, error);
                    }
                } else if (error == null) {
                    try {
                        JSONObject responsesJson = new JSONObject(finalReturnData);
                        rules = parseRulesList(responsesJson);
                    }catch (Exception e){
                        QL.with(mQMContext, this).e("Error parsing success response for getting password rules ", e);
                    }
                    if (callback != null) {
                        callback.done(rules, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * A LinkedHashMap keeps the order of the response keys. Each key is turned into a rule with
     * valueOf, and each value is parsed as an int from its text. An unknown rule name or a
     * non-integer value throws, and the caller then delivers null.
     */
    protected Map<PasswordRule.P4SSW0RD_RULES, Integer> parseRulesList(JSONObject responses) throws JSONException {
        Map<PasswordRule.P4SSW0RD_RULES, Integer> rules = new LinkedHashMap<PasswordRule.P4SSW0RD_RULES, Integer>();
        Iterator<String> keys = responses.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            Object value = responses.get(key);
            rules.put(PasswordRule.P4SSW0RD_RULES.valueOf(key), Integer.parseInt(value.toString()));
        }
        // The matches entry is always set to 1. For a response with two rules the map holds three
        // entries, with matches last. A matches key already in the response is overwritten with 1
        // but keeps its original position.
        rules.put(PasswordRule.P4SSW0RD_RULES.matches, 1);
        return rules;
    }

    /**
     * Each call builds a new context that carries the app id, an empty callback key and no
     * caching.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }


    /**
     * These setters replace the quick event and user manager that later requests read when they
     * build URLs, tokens and headers.
     */
    protected void setQMQuickEvent(QMQuickEvent quickEvent) {
        this.mQuickEvent = quickEvent;
    }
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }
}
