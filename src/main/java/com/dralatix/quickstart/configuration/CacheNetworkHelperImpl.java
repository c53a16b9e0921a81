/*
 * Sends cached web-service requests through a NetworkManagerInterface, either blocking (RPC or
 * REST) or asynchronously with a QMCallback. The blocking paths tag each request with a callback
 * key built from a prefix and the cache row id. Unless the unit-test flag is set, they then post a
 * QMCacheWebServiceSentEvent with the parsed response on QMEventBus; for RPC this happens only
 * when the body is non-null. The asynchronous path builds a JSON-RPC body, logs it and hands
 * sendCacheRPC a completion callback that turns the raw response into a success flag. Helper
 * methods convert org.json trees into plain lists and maps for request bodies.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheNetworkHelperImpl implements CacheNetworkHelper {

    private Context mContext;
    /**
     * Boxed so it can stay null; getIsUnitTest reads null as false, so events are posted unless
     * setIsUnitTest(true) was called.
     */
    private Boolean isUnitTest;

    NetworkManagerInterface networkManagerCachingRetrofit;

    public CacheNetworkHelperImpl(Context mContext, NetworkManagerInterface networkManagerCachingRetrofit) {
        this.mContext = mContext;
        this.networkManagerCachingRetrofit = networkManagerCachingRetrofit;
    }

    /**
     * Blocks until the RPC call returns, and success means only that the response body was not
     * null. The JSONArray params are first converted to plain Java collections, so a malformed
     * array fails with JSONException before any network call is made.
     */
    @Override
    public boolean sendCacheSynchronous(long _id, String callbackPrefix, String appId, String method, String rpcMethod, int rpcMethodId, JSONArray rpcMethodParams, Map<String, String> headers) throws NetworkManagerException, JSONException {

        boolean success;
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(appId);
        networkContext.callbackKey = QMCacheWebServiceSentEvent.makeCallbackKey(callbackPrefix, _id);
        networkContext.cacheRequired = false;
        QPJsonRequestBody bodyJson = new QPJsonRequestBody.Builder(rpcMethod).id(rpcMethodId).params(convertJSONArrayParamToArrayList(rpcMethodParams)).build();
        String responseBody = networkManagerCachingRetrofit.callRPCMethodNameSynchronous(method, networkContext, bodyJson, headers);
        success = responseBody != null;

        if (success && !getIsUnitTest()) {
            // A body that is not a JSON object reaches subscribers as an empty JSONObject instead
            // of failing here, through createJSONObjectFromString.
            QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(networkContext.callbackKey, rpcMethod, createJSONObjectFromString(responseBody)));
        }

        return success;
    }

    /**
     * Unlike the RPC path, this returns true whenever callRESTSynchronous returns without
     * throwing, even with a null body. The event is posted in that case too, with an empty
     * JSONObject, and its method field holds the REST enum constant's name.
     */
    @Override
    public boolean sendCachedRESTRequest(long _id, String callbackPrefix, String appId, String method, String url,
                                         NetworkManagerInterface.RESTMethod restMethod, String postBody, Map<String, String> headers, Map<String, String> requestParams) throws NetworkManagerException {

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(appId);
        networkContext.callbackKey = QMCacheWebServiceSentEvent.makeCallbackKey(callbackPrefix, _id);
        networkContext.cacheRequired = false;
        String responseBody = networkManagerCachingRetrofit.callRESTSynchronous(restMethod, method, url, networkContext, postBody, headers, requestParams);
        boolean success = true;

        if (!getIsUnitTest()) {
            JSONObject responseBodyJSON = responseBody == null ? new JSONObject() : createJSONObjectFromString(responseBody);
            QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(networkContext.callbackKey, restMethod.name(), responseBodyJSON));
        }

        return success;
    }

    @Override
    public void sendCache(String appId, String method, String rpcMethod, int rpcMethodId, ArrayList<Object> rpcMethodParams, QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCallback = getSendCacheJSONNetworkCallback(callback);

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(appId);
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        QPJsonRequestBody bodyJson = new QPJsonRequestBody.Builder(rpcMethod).id(rpcMethodId).params(rpcMethodParams).build();
        // This Gson string is used only for the analytics log line; the request itself is sent
        // from bodyJson.
        String requestBody = new Gson().toJson(bodyJson.body());
        QMAnalyticsLogger.getInstance(mContext).log("***Bulk Sent***\n" + requestBody + "\n***End Bulk***\n");

        sendCacheRPC(method, networkContext, bodyJson, networkCallback);

    }

    @Override
    public void sendCacheRPC(String method, NetworkContext networkContext, QPJsonRequestBody bodyJson, NetworkCompletionCallback networkCallback) {
        // Headers are passed as null here, while the synchronous RPC path forwards its headers
        // map.
        networkManagerCachingRetrofit.callRPCMethodName(method, networkContext, bodyJson, null, networkCallback);
    }

    /**
     * Builds the completion handler for sendCache. The base class's done runs first; on an
     * exception, callback gets false only if the base did not already handle it. Otherwise the
     * body counts as success if it parses as either a JSON object or a JSON array: "{}" and "[]"
     * succeed, while "ok" fails and reports the array parser's JSONException. It returns true only
     * when a non-null callback was called from the parsing branch.
     */
    protected NetworkCompletionCallback getSendCacheJSONNetworkCallback(final QMCallback<Boolean> callback){

        return new NetworkCompletionBaseCallback(null){
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String responseBody, NetworkManagerException exception) {
                boolean callbackExecuted = super.done(responseHeaders, responseBody, exception);
                if(exception != null) {
                    if(callback != null && !callbackExecuted) {
                        callback.done(false, exception);
                    }
                }else{

                    JSONObject jResponse = null;
                    try {
                        jResponse = new JSONObject(responseBody);
                    } catch (JSONException e) {
                        // fall through to the array parse below
                    }

                    JSONArray jResponseArray = null;
                    JSONException jsonArrayError = null;
                    try {
                        jResponseArray = new JSONArray(responseBody);
                    } catch (JSONException e) {
                        jsonArrayError = e;
                    }

                    if(callback != null) {
                        boolean wasSuccessful = jResponse != null || jResponseArray != null ;

                        JSONException error = null;
                        if(!wasSuccessful) {
                            error = jsonArrayError;
                        }

                        callback.done(wasSuccessful, error);
                        return true;
                    }

                }

                return false;
            }
        };
    }

    /**
     * Recursively turns a JSONArray into an ArrayList, replacing nested arrays with lists and
     * nested objects with maps. Other values such as strings, numbers, booleans and
     * JSONObject.NULL are added unchanged. For example, [1,{"a":[2]}] becomes [1, {a=[2]}].
     */
    protected ArrayList<Object> convertJSONArrayParamToArrayList(JSONArray jsonArray) throws JSONException{

        ArrayList<Object> list = new ArrayList<Object>();
        for(int i = 0; i < jsonArray.length(); i++){
            Object object =jsonArray.get(i);

            if(object instanceof JSONArray){
                object = convertJSONArrayParamToArrayList((JSONArray)object);
            }else if (object instanceof JSONObject){
                object = convertJSONObjectParamToMap((JSONObject)object);
            }

            list.add(object);
        }

        return list;
    }

    /**
     * Nested JSONArray and JSONObject values are converted recursively as well.
     */
    protected Map<String, Object> convertJSONObjectParamToMap(JSONObject jsonObject) throws JSONException{

        // A HashMap, so the key order of the source object is not kept in the request body.
        Map<String, Object> map = new HashMap<String, Object>();

        for(Iterator<?> iter = jsonObject.keys(); iter.hasNext();) {
            String key =iter.next().toString();
            Object value = jsonObject.get(key);
            if(value instanceof JSONArray){
                value = convertJSONArrayParamToArrayList((JSONArray)value);
            }else if (value instanceof JSONObject){
                value = convertJSONObjectParamToMap((JSONObject)value);
            }
            map.put(key, value);
        }

        return map;
    }

    /**
     * Returns an empty JSONObject for text that fails to parse as a JSON object, such as an array
     * body, so callers get no JSONException from here.
     */
    protected JSONObject createJSONObjectFromString(String string) {
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(string);
        } catch (JSONException e) {
            responseJson = new JSONObject();
        }
        return responseJson;
    }

    protected void setIsUnitTest(Boolean isUnitTest) {
        this.isUnitTest = isUnitTest;
    }

    private Boolean getIsUnitTest() {
        return isUnitTest == null ? false : isUnitTest;
    }
}
