/*
 * Builds a Retrofit RestAdapter for each call from a shared client, converter and log settings,
 * and creates the QPService proxy from it. getRestAdapter copies the caller's headers, and an
 * interceptor adds them to every request that adapter makes. addAuthHeaders does the same job for
 * requests built directly with OkHttp. Both decide on the authorization header through
 * isAuthorized.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.core.networking.retrofit.QPJsonConverter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.Client;

/**
 * Builds the Retrofit adapters and services for NetworkManagerRetrofit. Each adapter carries the
 * call's headers, plus the authorization header when the URL is in a trusted domain.
 */
class NetworkManagerRetrofitCallCreator {

	private static final String LOG_TAG = "NetworkManager";

	private final Client mClient;
	private final NetworkTrustedDomainManager mTrustedDomainManager;
	private final NetworkManagerLogLevel mLogLevel;
	private final String mAndroidHeader;
	/**
	 * One Gson shared by every converter this creator builds.
	 */
	private final Gson mGson = new Gson();

	NetworkManagerRetrofitCallCreator(Client client, NetworkTrustedDomainManager trustedDomainManager, NetworkManagerLogLevel logLevel, String androidHeader) {
		this.mClient = client;
		this.mTrustedDomainManager = trustedDomainManager;
		this.mLogLevel = logLevel;
		this.mAndroidHeader = androidHeader;
	}

	RestAdapter getRestAdapter(final String url, NetworkContext networkContext, Map<String, String> headers) {
		// Copied so the interceptor sees a fixed set even if the caller changes its map later; the
		// authorization header replaces any caller-supplied value under the same key.
		final Map<String, String> requestHeaders = new HashMap<String, String>();
		if (headers != null) {
			requestHeaders.putAll(headers);
		}
		if (isAuthorized(url)) {
			requestHeaders.put(QMNetworkHelper.HEADER_KEY_AUTHORIZATION, mAndroidHeader);
		}
		// A null log-level holder falls back to NONE, and the level is read now, so later changes
		// reach only adapters built afterwards.
		RestAdapter.Builder builder = new RestAdapter.Builder()
				.setEndpoint(url)
				.setClient(mClient)
				.setConverter(new QPJsonConverter(mGson))
				.setLog(new AndroidLog(LOG_TAG))
				.setLogLevel(mLogLevel == null ? RestAdapter.LogLevel.NONE : mLogLevel.getLogLevel())
				.setRequestInterceptor(new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade request) {
						for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
							// Entries with a null key or value from the caller's map are skipped
							// rather than added.
							if (header.getKey() != null && header.getValue() != null) {
								request.addHeader(header.getKey(), header.getValue());
							}
						}
					}
				});
		return builder.build();
	}

	QPService getQPService(String url, NetworkContext networkContext, RestAdapter adapter) {
		// Creates the service proxy from the given adapter; each call yields a new proxy.
		return buildAndInsertQPService(url, networkContext, adapter);
	}

	QPService buildAndInsertQPService(String url, NetworkContext networkContext, RestAdapter adapter) {
		return adapter.create(QPService.class);
	}

	/**
	 * Headers for file requests made straight on OkHttp: the user agent, and the authorization
	 * header for trusted domains.
	 */
	void addAuthHeaders(NetworkContext networkContext, String url, Request.Builder requestBuilder) {
		// The user agent is always set; header() replaces any earlier value of the same name on
		// this builder.
		requestBuilder.header(QMNetworkHelper.HEADER_KEY_USER_AGENT, QMNetworkHelper.USER_AGENT_VALUE);
		if (isAuthorized(url)) {
			requestBuilder.header(QMNetworkHelper.HEADER_KEY_AUTHORIZATION, mAndroidHeader);
		}
	}

	private boolean isAuthorized(String url) {
		// Example: an empty mAndroidHeader, or no trusted-domain manager, means no URL gets the
		// header, whatever its domain.
		return !TextUtils.isEmpty(mAndroidHeader) && mTrustedDomainManager != null && mTrustedDomainManager.isTrustedDomainWithURL(url);
	}
}
