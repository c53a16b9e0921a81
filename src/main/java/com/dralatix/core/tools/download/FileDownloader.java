/*
 * Caller-facing download contract with the same shape as FileDownloadNetworkHelper, plus a
 * progress query. Every call names its download by the tag, so the tag used to start a download is
 * the one to cancel it or to ask for its progress.
 */
package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.io.File;

/**
 * Downloads files to local paths; progress and completion are announced on the event bus by tag.
 */
public interface FileDownloader {

	void downloadFile(Context ctx, String url, String filePath, String fileDownloadTag);

	void downloadFile(Context ctx, QMCallback<File> mCallback, String url, String filePath, String fileDownloadTag);

	/**
	 * The blocking forms report network failures by throwing NetworkManagerException.
	 */
	void downloadFileSynchronous(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException;

	void downloadFileSynchronousPOST(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException;

	void cancelDownloadFile(String fileDownloadTag);

	/**
	 * Progress of the download with this tag, returned as a plain int.
	 */
	int getDownloadFileProgress(String fileDownloadTag);
}
