/*
 * Any section may be null, so readers must check versionData, dataData or packageData before using
 * them.
 */
package com.dralatix.core.conference.update.service;

/**
 * A parsed getStatus result: its "version", "data" and "package" sections (null when absent).
 */
public class QMDataUpdateStatusCheckResponse {

	public QMDataUpdateStatusCheckStatus versionData;
	public QMDataUpdateStatusCheckData dataData;
	public QMDataUpdateStatusCheckPackageData packageData;
}
