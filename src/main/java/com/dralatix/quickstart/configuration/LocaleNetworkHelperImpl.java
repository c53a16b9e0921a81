/*
 * Fetches the available locales over JSON-RPC and keeps the last parsed list in memory.
 * getAvailableLocales builds the request from the event's RPC url, app id and base headers and
 * marks it for caching. The completion callback parses a JSON object, turns its "locales" array
 * into QMLocale items, stores them in mLocales and reports success or the parse error to the
 * QMCallback. getLoadedLocales returns the stored list, which stays empty until a response has
 * parsed.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleNetworkHelperImpl extends BaseNetworkHelper implements LocaleNetworkHelper {

    public static enum LOCALE_RPC_METHOD_NAMES{getLocaleList}

    /**
     * Replaced as a whole by each successfully parsed response, not appended to; a failed parse
     * leaves the earlier list in place.
     */
    protected ArrayList<QMLocale> mLocales = new ArrayList<>();
    NetworkManagerInterface networkManager;

    public LocaleNetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManagerCachingRetrofit) {
        super(quickEvent);
        this.mQuickEvent = quickEvent;
        this.networkManager = networkManagerCachingRetrofit;
    }

    @Override
    public void getAvailableLocales(QMCallback<Boolean> callback) {
        NetworkCompletionCallback rpcNetworkCallback = getAvailableLocalesNetworkCallback(callback);
        String url = mQuickEvent.getRPCUrl(LOCALE_RPC_METHOD_NAMES.getLocaleList.name());
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.callbackKey = "";
        // Set to true here, so the network manager is asked to cache this request.
        networkContext.cacheRequired = true;
        QPJsonRequestBody bodyJson = new QPJsonRequestBody.Builder(LOCALE_RPC_METHOD_NAMES.getLocaleList.name()).build();
        networkManager.callRPCMethodName(url, networkContext, bodyJson, getBaseQPHeaders(), rpcNetworkCallback);
    }

    /**
     * The base class's done runs first with mUserManager, and an exception it did not handle gives
     * callback false with that exception. Otherwise a null body is turned into a JSONException so
     * it takes the same failure path as unparseable text. Callback then gets true, or false with
     * the error. Returns true only when a non-null callback was called in the parsing branch.
     */
    protected NetworkCompletionCallback getAvailableLocalesNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String responseBody,
                                NetworkManagerException exception) {
                boolean callbackExecuted = super.done(responseHeaders, responseBody, exception);
                if (exception != null && !callbackExecuted) {
                    if (callback != null) {
                        callback.done(false, exception);
                    }
                } else {
                    JSONException error = null;
                    boolean wasSuccessful = false;

                    JSONObject jResponse = null;

                    try {
                        if (responseBody == null) {
                            throw new JSONException("Response body is null");
                        }
                        jResponse = new JSONObject(responseBody);
                        mLocales = parseJSONToList(jResponse);
                        wasSuccessful = true;
                    } catch (JSONException e) {
                        error = e;
                        QL.with(mQuickEvent.getQMContext(), this)
                                .e("Error parsing success response for sending in-app message", e);
                    }

                    if (callback != null) {
                        callback.done(wasSuccessful, error);
                        return true;
                    }
                }
                return false;
            }
        };
    }


    /**
     * Reads the optional "locales" array, and a missing key gives an empty list. An entry that is
     * not a JSON object, or whose QMLocale construction throws JSONException, is skipped after
     * printing a stack trace, so one bad entry does not fail the rest; for example,
     * {"locales":[{...},5]} yields one locale. A null argument throws NullPointerException.
     */
    protected ArrayList<QMLocale> parseJSONToList(JSONObject json) {
        if (json == null) {
            throw new NullPointerException(" Nothing to parse.  JSONObject is null");
        }
        ArrayList<QMLocale> locales = new ArrayList<>();
        JSONArray jsonLocales = json.optJSONArray("locales");
        if (jsonLocales != null) {
            for (int i = 0; i < jsonLocales.length(); i++) {
                JSONObject jsonLocale = null;
                try {
                    jsonLocale = jsonLocales.getJSONObject(i);
                    locales.add(new QMLocale(jsonLocale));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return locales;
    }

    @Override
    public ArrayList<QMLocale> getLoadedLocales() {
        // Returns the field's current list itself, not a copy; a caller holding it keeps the old
        // list after a later parse replaces the field.
        return mLocales;
    }
}
