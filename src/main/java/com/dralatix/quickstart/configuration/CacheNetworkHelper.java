/*
 * Contract for replaying requests that were stored while offline. Two blocking methods send one
 * stored RPC or REST request by its row id and report whether the server accepted it. Two
 * asynchronous methods hand the outcome to a callback instead. The blocking methods wait for the
 * network, so they belong on a background thread.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends requests that were kept in the web service cache (made while offline) and analytics
 * batches.
 */
public interface CacheNetworkHelper {

	/**
	 * Sends one cached RPC request and waits for the answer; true when the server accepted it.
	 */
	public boolean sendCacheSynchronous(long _id, String callbackPrefix, String appId, String method, String rpcMethod,
			int rpcMethodId, JSONArray rpcMethodParams, Map<String, String> headers)
			throws NetworkManagerException, JSONException;

	/**
	 * Sends one cached REST request and waits for the answer; true when the server accepted it.
	 */
	public boolean sendCachedRESTRequest(long _id, String callbackPrefix, String appId, String method, String url,
			NetworkManagerInterface.RESTMethod restMethod, String postBody, Map<String, String> headers,
			Map<String, String> requestParams) throws NetworkManagerException;

	/**
	 * Asynchronous form: the parameters come as a list of objects rather than a JSONArray, and the
	 * outcome reaches the QMCallback instead of being returned.
	 */
	public void sendCache(String appId, String method, String rpcMethod, int rpcMethodId,
			ArrayList<Object> rpcMethodParams, QMCallback<Boolean> callback);

	/**
	 * Sends an already built JSON body for the given network context; completion goes to the
	 * network layer's own callback type.
	 */
	public void sendCacheRPC(String method, NetworkContext networkContext, QPJsonRequestBody bodyJson,
			NetworkCompletionCallback networkCallback);

}
