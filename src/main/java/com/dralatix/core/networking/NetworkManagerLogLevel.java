/*
 * Holds a mutable log level that is read when each adapter is built, so a change affects adapters
 * built afterwards while those already built keep their level.
 */
package com.dralatix.core.networking;

import retrofit.RestAdapter;

/**
 * The Retrofit log level shared by every adapter the network manager builds. Off by default.
 */
public class NetworkManagerLogLevel {

	private RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

	public RestAdapter.LogLevel getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(RestAdapter.LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
