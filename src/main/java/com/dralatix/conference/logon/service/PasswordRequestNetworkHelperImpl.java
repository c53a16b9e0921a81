/*
 * Asks the server to generate a temporary password for an account identifier and reports the
 * outcome as a Boolean through a QMCallback. The request sends the identifier, the currently
 * selected locale and whether SMS delivery is wanted. No authentication token is added to the
 * body.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

public class PasswordRequestNetworkHelperImpl  extends BaseNetworkHelper implements
        PasswordRequestNetworkHelper {

    private static String REQUEST_P4ssW0RD_RPC_METHOD_NAME = "generateTempPassword";
    NetworkManagerInterface networkManager;
    QMContext mQMContext;

    public PasswordRequestNetworkHelperImpl(QMQuickEvent quickEvent, Context context, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.networkManager = networkManager;
        this.mQMContext = quickEvent.getQMContext();
    }

    @Override
    public void requestPassword(QMCallback<Boolean> callback, String identifier, boolean provideSMS) {

        // The callback is created before the request body, so it is ready when the network manager
        // completes.
        NetworkCompletionBaseCallback basecallback = getPasswordRequestCallback(callback);

        String requestURL = mQuickEvent.getRPCUrl(REQUEST_P4ssW0RD_RPC_METHOD_NAME);

        // The parameters go in the order identifier, selected locale, SMS flag. None of them is
        // marked for redaction.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(REQUEST_P4ssW0RD_RPC_METHOD_NAME)
                .add(identifier)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .add(provideSMS)
                .build();

        networkManager.callRPCMethodName(requestURL, getCurrentContext(), body, getBaseQPHeaders(), basecallback);
    }

    /**
     * The base done runs first. A fatal error delivers nothing. A non-fatal error delivers false
     * with the error. Success delivers true and returns true. With a null callback the method
     * always returns false, even on success.
     */
    protected NetworkCompletionBaseCallback getPasswordRequestCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> finalResponseHeaders, String finalReturnData,
                                NetworkManagerException error) {
                boolean isFatal = super.done(finalResponseHeaders, finalReturnData, error);
                if (callback != null) {
                    if (error != null && !isFatal) {
                        callback.done(false, error);
                    } else if (error == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }
    /**
     * Each request gets a fresh context with the app id, an empty callback key and caching turned
     * off.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }

    protected void setQMQuickEvent(QMQuickEvent quickEvent) {
        this.mQuickEvent = quickEvent;
    }
}
