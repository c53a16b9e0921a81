/*
 * Sends one Session QA question to the backend as the RPC method named by
 * SESSION_QA_RPC_METHOD_NAME and maps the result onto a boolean callback. sendSessionQA fills a
 * NetworkContext with the app and attendee ids and builds the request body. It passes both, with
 * the base headers and the callback from getSendSessionQACallback, to the network manager. The
 * user manager and quick event inherited from BaseNetworkHelper supply the token, ids and URL, and
 * the setters below can replace them.
 */
package com.dralatix.conference.sessionqa.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

public class SessionQANetworkHelperImpl extends BaseNetworkHelper implements SessionQANetworkHelper {

    public static final String SESSION_QA_RPC_METHOD_NAME = "submitPost";

    NetworkManagerInterface networkManager;

    public SessionQANetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.networkManager = networkManager;
    }

    @Override
    public void sendSessionQA(QMCallback<Boolean> callback, String title, String question, QMCallback<Integer> savedStatusCallback) {
        NetworkCompletionCallback networkCompletionCallback = getSendSessionQACallback(callback);

        String rpcUrl = mQuickEvent.getRPCUrl(SESSION_QA_RPC_METHOD_NAME);
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        // Taken from the user manager at send time, so the attendee who is current when the call
        // is made is attached to it.
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = true;

        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder(SESSION_QA_RPC_METHOD_NAME);

        // Parameters are positional in this order: authentication token, question, title; the
        // question goes before the title even though the method receives the title first.
        QPJsonRequestBody requestBody = builder
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(question)
                .add(title)
                .build();

        networkManager.callRPCMethodName(rpcUrl, networkContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    public NetworkCompletionCallback getSendSessionQACallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> parameters, String responseString, NetworkManagerException e) {
                // The base callback handles the response first; its return value tells whether it
                // has already dealt with an error.
                boolean callbackCalled = super.done(parameters, responseString, e);

                if(callback != null) {
                    // Failure is reported only when the base callback has not already handled the
                    // error, so the caller hears about it at most once.
                    if (e != null && !callbackCalled) {
                        callback.done(false, e);
                    } else if (e == null) {
                        callback.done(true, null);
                        // Returns true only on success with a non-null callback; a null callback
                        // or any error returns false.
                        return true;
                    }
                }

                return false;
            }
        };
    }

    public void setQMQuickEvent(QMQuickEvent quickEvent) {
        // Replaces the quick event that sendSessionQA uses for the RPC URL and app id.
        this.mQuickEvent = quickEvent;
    }

    public void setUserManager(QMUserManager userManager) {
        // Replaces the user manager that supplies the token and attendee id and is handed to the
        // base callback.
        this.mUserManager = userManager;
    }
}
