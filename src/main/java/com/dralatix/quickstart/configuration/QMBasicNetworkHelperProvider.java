/*
 * Contract for the provider of the server helpers every app needs, whatever its components:
 * locales, data updates, database encryption keys, RPC logs, file downloads and the list of
 * trusted domains.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;

import java.util.List;

/**
 * Gives the server helpers every app has: locales, data updates, database keys, logs and files.
 */
public interface QMBasicNetworkHelperProvider {

	public LocaleNetworkHelper getLocaleNetworkHelper();

	public DataUpdateNetworkHelper getDataUpdateNetworkHelper();

	/**
	 * The only getter that takes a Context, which the encryption helper is built with.
	 */
	public DatabaseEncryptionNetworkHelper getDatabaseNetworkEncryptionHelper(Context context);

	/**
	 * A new log builder that sends its batch to the server.
	 */
	public QMRPCLogBuilder getRPCLogBuilder();

	public FileDownloader getFileDownloader();

	/**
	 * Domains whose certificates are trusted for this app.
	 */
	public List<String> getTrustedDomains();

}
