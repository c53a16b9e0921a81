/*
 * Declares the calls each built adapter can make: the asynchronous methods take a
 * Callback<String>, while the blocking ones return the body as a String or the raw Response. Every
 * path is relative to the adapter's endpoint.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedByteArray;

/**
 * Retrofit service for one endpoint: JSON-RPC requests are POSTed to the endpoint itself, REST
 * requests go to the endpoint plus the method path (which may hold "/").
 */
interface QPService {

	/**
	 * Posts the JSON-RPC body to the endpoint root; the converter turns the reply into a String.
	 */
	@POST("/")
	void qpJsonRequest(@Body QPJsonRequestBody.Json body, Callback<String> callback);

	/**
	 * Returns the raw Retrofit Response, so the caller reads status, headers and body itself.
	 */
	@POST("/")
	Response qpJsonRequestSynchronous(@Body QPJsonRequestBody.Json body);

	/**
	 * encode = false lets method hold slashes; for example "users/42/items" goes to the endpoint
	 * plus /users/42/items.
	 */
	@GET("/{method}")
	void qpRESTRequestGET(@Path(value = "method", encode = false) String method, @QueryMap Map<String, String> queryParams, Callback<String> callback);

	/**
	 * The body is sent as a TypedByteArray, which carries its own MIME type and bytes.
	 */
	@POST("/{method}")
	void qpRESTRequestPOST(@Path(value = "method", encode = false) String method, @Body TypedByteArray body, Callback<String> callback);

	@PUT("/{method}")
	void qpRESTRequestPUT(@Path(value = "method", encode = false) String method, @Body TypedByteArray body, Callback<String> callback);

	/**
	 * DELETE sends no body, only the path.
	 */
	@DELETE("/{method}")
	void qpRESTRequestDELETE(@Path(value = "method", encode = false) String method, Callback<String> callback);

	@GET("/{method}")
	String qpRESTRequestGET(@Path(value = "method", encode = false) String method, @QueryMap Map<String, String> queryParams);

	@POST("/{method}")
	String qpRESTRequestPOST(@Path(value = "method", encode = false) String method, @Body TypedByteArray body);

	@PUT("/{method}")
	String qpRESTRequestPUT(@Path(value = "method", encode = false) String method, @Body TypedByteArray body);

	@DELETE("/{method}")
	String qpRESTRequestDELETE(@Path(value = "method", encode = false) String method);

	/**
	 * HEAD request on the endpoint root, where only the headers of the returned Response carry
	 * data.
	 */
	@HEAD("/")
	Response getResponseHeader();
}
