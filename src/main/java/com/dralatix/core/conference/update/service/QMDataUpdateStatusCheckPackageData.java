/*
 * Gson leaves absent fields at their defaults, so updateStatus is false and url and lastModTime
 * are null.
 */
package com.dralatix.core.conference.update.service;

/**
 * The "package" section of getStatus: whether application.xml has changed, where to get it and
 * its modification time. Filled by Gson.
 */
public class QMDataUpdateStatusCheckPackageData {

	public boolean updateStatus;
	public String url;
	public String lastModTime;
}
