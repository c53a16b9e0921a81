/*
 * status holds the raw string, such as archived, and forceUpgrade stays false when the JSON omits
 * it.
 */
package com.dralatix.core.conference.update.service;

/**
 * The "version" section of getStatus: the app version's status (e.g. "archived"), where to get
 * a newer app, and whether upgrading is mandatory. Filled by Gson.
 */
public class QMDataUpdateStatusCheckStatus {

	public String status;
	public String updateUrl;
	public boolean forceUpgrade;
}
