/*
 * All fields hold raw JSON values: a missing updateStatus stays false, and missing strings stay
 * null.
 */
package com.dralatix.core.conference.update.service;

/**
 * The "data" section of getStatus: whether the database has changed, as a "full" or "delta"
 * update, its modification time and the full database's URL. Filled by Gson.
 */
public class QMDataUpdateStatusCheckData {

	public boolean updateStatus;
	public String updateType;
	public String lastModTime;
	public String fullDBUrl;
}
