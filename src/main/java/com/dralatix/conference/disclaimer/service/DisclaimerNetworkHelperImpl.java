/*
 * Fetches the current disclaimer for the selected locale over REST and saves it into the local
 * disclaimers table. getDisclaimer builds a GET request to the component's path and hands the
 * response to a completion callback, which parses the JSON, updates or creates the matching
 * disclaimer row and then reports success to the optional caller callback. The DAO is taken from
 * the component at construction time, so the component must have built it first.
 */
package com.dralatix.conference.disclaimer.service;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DisclaimerNetworkHelperImpl extends ComponentNetworkRESTHelper<QMDisclaimerComponent> implements DisclaimerNetworkHelper {

    private DisclaimerDAO mDisclaimerDAO;
    NetworkManagerInterface networkManager;

    public DisclaimerNetworkHelperImpl(QMQuickEvent quickEvent, QMDisclaimerComponent component, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        // Keeps the component's DAO instance; a later setDisclaimerDAO on the component is not
        // picked up here.
        mDisclaimerDAO = component.getDisclaimerDAO();
        this.networkManager = networkManager;
    }

    @Override
    public String getRESTComponentPath() {
        return QMDisclaimerComponent.getComponentKey();
    }

    @Override
    public void getDisclaimer(final QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback completionCallback = getDisclaimerCallback(callback);

        String baseUrl = getFullComponentRESTURL();
        // Gives a method path of the component key plus a slash, "disclaimer/", appended to the
        // component base URL.
        String methodUrl = getRESTComponentPath() + "/";
        Map<String, String> params = new HashMap<>();
        String locale = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        // The selected locale is sent as a query parameter, so the server returns the disclaimer
        // in the user's language.
        params.put("locale",  locale);

        // A GET with no request body; the event's standard headers and the locale parameter are
        // the only inputs.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseUrl, methodUrl, getNetworkContext(), null, getBaseQPHeaders(), params, completionCallback);
    }

    protected NetworkRESTCompletionCallback getDisclaimerCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String response, QPRESTRequestResponse requestResponse, NetworkManagerException exception) {
                // Lets the base callback handle the response first; its result tells whether an
                // error was already processed there.
                boolean processed = super.done(response, requestResponse, exception);

                // A network error the base callback did not process is passed to the caller as
                // failure; a processed error falls through to return false without notifying the
                // caller.
                if (exception != null && !processed) {
                    if (callback != null) {
                        callback.done(false, exception);
                    }
                } else if (exception == null) {
                    boolean success = true;
                    JSONObject jsonObject = null;
                    Exception jsonParseException = null;
                    try {
                        jsonObject = new JSONObject(response);

                        String disclaimerId = jsonObject.getString("disclaimerId");
                        // Updates the stored row with this server id when one exists, otherwise
                        // starts a new record, e.g. id "d1" with no local row creates and saves a
                        // fresh disclaimer.
                        QMDisclaimer disclaimer = mDisclaimerDAO.init(disclaimerId);
                        if (!disclaimer.exists()) {
                            disclaimer.invalidate();
                            disclaimer = mDisclaimerDAO.init();
                        }

                        String body = jsonObject.getString("body");
                        String title = jsonObject.getString("title");
                        // Any missing key or wrong type makes these JSON getters throw, which
                        // lands in the catch below and reports failure.
                        boolean required = jsonObject.getBoolean("required");

                        disclaimer.setDisclaimerId(disclaimerId);
                        disclaimer.setBody(body);
                        disclaimer.setTitle(title);
                        disclaimer.setRequired(required);

                        // The object is saved and invalidated only after all four fields are set,
                        // so a parse error leaves the stored row untouched.
                        disclaimer.save();
                        disclaimer.invalidate();

                    } catch (Exception ex) {
                        success = false;
                        jsonParseException = ex;
                    }

                    // The result is only logged and returned when a callback was supplied; the
                    // returned value is true only if parsing raised no exception.
                    if (callback != null) {
                        callback.done(success, jsonParseException);

                        String loggingMessage = (jsonParseException == null) ? "Parsing the body from QP was successful: " + success : "Exception: " + jsonParseException.getMessage();
                        QL.with(mQuickEvent.getQMContext(), this).d(loggingMessage);
                        return jsonParseException == null;
                    }
                }
                return false;
            }
        };
    }

    private NetworkContext getNetworkContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        // Uses an empty callback key and turns off caching so every refresh goes to the server.
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        return networkContext;
    }
}
