/*
 * Declares a package-private Retrofit interface whose upload result is delivered asynchronously to
 * the Callback as a string.
 */
package com.dralatix.core.networking;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.MultipartTypedOutput;

/**
 * Retrofit service for multipart form uploads; path is the URL's file part (path and query).
 */
interface QPMultipartFormDataService {

	/**
	 * encode = false keeps the path's slashes and query characters as they are instead of escaping
	 * them.
	 */
	@POST("/{path}")
	void qpMultipartFormDataSend(@Path(value = "path", encode = false) String path, @Body MultipartTypedOutput body, Callback<String> callback);
}
