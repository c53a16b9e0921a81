/*
 * Builds FileRequest objects that send a blocking OkHttp GET or POST to a URL. Before sending,
 * each request lets the call creator add auth headers for the network context.
 */
package com.dralatix.core.networking;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class FileRequestFactory {

	public FileRequest createGetRequest(final NetworkContext networkContext,
										final NetworkManagerRetrofitCallCreator mNetworkCallCreator,
										final OkHttpClient okHttpClient) {
		FileRequest mFileRequest = new FileRequest() {
			public Response call(final String url) throws IOException {
				Request.Builder requestBuilder = new Request.Builder().url(url);
				mNetworkCallCreator.addAuthHeaders(networkContext, url, requestBuilder);
				// execute() blocks the calling thread until the response arrives, and headers are
				// added afresh for each URL.
				return okHttpClient.newCall(requestBuilder.build()).execute();
			}
		};
		return mFileRequest;
	}

	public FileRequest createPostRequest(final NetworkContext networkContext,
												final NetworkManagerRetrofitCallCreator mNetworkCallCreator,
												final OkHttpClient okHttpClient) {
		FileRequest mFileRequest = new FileRequest() {
			public Response call(final String url) throws IOException {
				// Sends a POST with an empty body and no media type.
				Request.Builder requestBuilder = new Request.Builder().url(url).post(com.squareup.okhttp.RequestBody.create(null, new byte[0]));
				mNetworkCallCreator.addAuthHeaders(networkContext, url, requestBuilder);
				return okHttpClient.newCall(requestBuilder.build()).execute();
			}
		};
		return mFileRequest;
	}

}
