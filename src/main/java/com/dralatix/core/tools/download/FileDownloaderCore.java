/*
 * Front end for file downloads that passes each call to a FileDownloadNetworkHelper and reads
 * progress from a FileDownloadManager. The constructor builds one FileDownloadManagerClassic and
 * hands that same instance to a FileDownloadNetworkHelperImpl. Progress written by downloads is
 * therefore what getDownloadFileProgress reads. The protected setters let subclasses swap either
 * part.
 */
package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

public class FileDownloaderCore implements FileDownloader{

	private QMQuickEvent mQMQuickEvent;
	protected FileDownloadManager<Integer> mDownloadManager;
	protected FileDownloadNetworkHelper networkHelper;


	public FileDownloaderCore(QMQuickEvent mQMQuickEvent, NetworkManagerInterface networkManager) {
		this.mQMQuickEvent = mQMQuickEvent;
		this.mDownloadManager = new FileDownloadManagerClassic();
		this.networkHelper = new FileDownloadNetworkHelperImpl(this.mQMQuickEvent, this.mDownloadManager, networkManager);
	}

	@Override
	public void downloadFile(Context ctx, String url, String filePath, String fileDownloadTag) {
		networkHelper.downloadFileAtUrl(ctx, url, filePath, fileDownloadTag);
	}

	@Override
	public void downloadFile(Context ctx, QMCallback<File> mCallback, String url, String filePath, String fileDownloadTag) {
		networkHelper.downloadFileAtUrl(ctx, mCallback, url, filePath, fileDownloadTag);
	}

	@Override
	public void downloadFileSynchronous(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException {
		networkHelper.downloadFileAtUrlSynchronous(ctx, url, filePath, fileDownloadTag);
	}

    @Override
    public void downloadFileSynchronousPOST(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException {
        networkHelper.downloadFileAtUrlSynchronousPOST(ctx, url, filePath, fileDownloadTag);
    }

	@Override
	public void cancelDownloadFile(String fileDownloadTag) {
		networkHelper.cancelFileDownload(fileDownloadTag);
	}

	@Override
	public int getDownloadFileProgress(String fileDownloadTag) {
		// With the default manager this returns -1 for an untracked tag, such as one that was
		// cancelled or has finished.
		return mDownloadManager.getProgress(fileDownloadTag);
	}

	protected void setFileDownloadNetworkHelper(FileDownloadNetworkHelper networkHelper){
		this.networkHelper = networkHelper;
	}


	/**
	 * The helper built in the constructor keeps its own reference to the original manager, so this
	 * setter changes only where progress is read from.
	 */
	protected void setFileDownloaderManager(FileDownloadManager mDownloadManager) {
		this.mDownloadManager = mDownloadManager;
	}
}
