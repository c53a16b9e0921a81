/*
 * These calls return their results directly and report network trouble by throwing
 * NetworkManagerException.
 */
package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.NetworkManagerException;

/**
 * The data update calls: getStatus (what is new for a locale) and getDeltaDb (the changed rows).
 */
public interface DataUpdateNetworkHelper {

	QMDataUpdateStatusCheckResponse checkStatus(String aLocale, long lastUpdateTimeStamp, String appBuild) throws NetworkManagerException;

	/**
	 * The same check, without a last update timestamp.
	 */
	QMDataUpdateStatusCheckResponse checkStatus(String aLocale, String appBuild) throws NetworkManagerException;

	/**
	 * Returns the delta as a single String.
	 */
	String getDeltaDB(String aLocale) throws NetworkManagerException;
}
