/*
 * Network-side contract for fetching a URL into a local file path. The tag given when a download
 * starts is the handle that cancelFileDownload later uses to stop it.
 */
package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.io.File;

/**
 * Downloads files over the network manager under a tag that identifies each download.
 */
public interface FileDownloadNetworkHelper {

	void downloadFileAtUrl(Context ctx, String url, String filePath, String fileDownloadTag);

	/**
	 * Same as the form above, but also hands the resulting File to the given callback.
	 */
	void downloadFileAtUrl(Context ctx, QMCallback<File> mCallback, String url, String filePath, String fileDownloadTag);

	/**
	 * Blocking form: failures surface as NetworkManagerException, which the two asynchronous forms
	 * do not declare.
	 */
	void downloadFileAtUrlSynchronous(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException;

	/**
	 * Same as the synchronous form, but sends the request as a POST.
	 */
	void downloadFileAtUrlSynchronousPOST(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException;

	void cancelFileDownload(String fileDownloadTag);
}
