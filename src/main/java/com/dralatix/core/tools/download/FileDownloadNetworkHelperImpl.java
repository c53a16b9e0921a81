/*
 * Runs file downloads through a NetworkManagerInterface and reports their state to a
 * FileDownloadManager under a caller-chosen tag. The asynchronous path registers the tag and
 * downloads to the target path plus ".qmtemp". Its completion callback moves the file into place,
 * records success or failure, and calls the optional QMCallback. The synchronous GET and POST
 * paths write straight to the target path, record the outcome themselves and rethrow network
 * failures. Cancelling only drops the tag, and a download finishing afterwards deletes its file.
 */
package com.dralatix.core.tools.download;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * A helper for file downloads. The download will occur over NetworkManager and
 * use a Network Callback
 */
public class FileDownloadNetworkHelperImpl extends BaseNetworkHelper implements FileDownloadNetworkHelper {
	
	private FileDownloadManager mDownloadManager;
    NetworkManagerInterface networkManager;

	public FileDownloadNetworkHelperImpl(QMQuickEvent mQMQuickEvent, FileDownloadManager mDownloadManager, NetworkManagerInterface networkManager) {
		super(mQMQuickEvent);
        this.networkManager = networkManager;
		this.mDownloadManager = mDownloadManager;
	}

	@Override
	public void downloadFileAtUrl(Context ctx, String url, String filePath, String fileDownloadTag) {
		downloadFileAtUrl(ctx, null, url, filePath, fileDownloadTag);
	}

	@Override
	public void downloadFileAtUrl(Context ctx, QMCallback<File> mCallback, String url, String filePath, String fileDownloadTag) {
		//If there's no tag, we won't be able to identify the callback
		if(TextUtils.isEmpty(fileDownloadTag)){
			Exception mException = new IllegalArgumentException("File download tag not provided");
			// No download starts and mCallback is not called; the manager posts a completion event
			// only if this empty or null tag happens to be tracked.
			mDownloadManager.onDownloadComplete(fileDownloadTag, false, mException);
		}else{
			// For example, "/x/a.pdf" is first written to "/x/a.pdf.qmtemp", and the callback
			// strips the suffix when moving it.
			String mTemporaryFilePath = filePath + ".qmtemp";
			NetworkCompletionCallback mDownloadFileCallback = getDownloadFileCallback(ctx, mCallback, fileDownloadTag);

			NetworkContext mNetworkContext = new NetworkContext();
			mNetworkContext.setAppId(mQuickEvent.getAppId());
			mNetworkContext.callbackKey = "";
			mNetworkContext.cacheRequired = false;

			// Registering before the request starts lets later progress and completion for this
			// tag be accepted; a zero progress event is posted now.
			mDownloadManager.createProgress(fileDownloadTag);

			networkManager.downloadFileAtUrl(ctx, url, mTemporaryFilePath, mNetworkContext, mDownloadFileCallback, getFileDownloadProgressNotifier(fileDownloadTag));
		}
	}

	@Override
	public void downloadFileAtUrlSynchronous(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException {
		NetworkContext mNetworkContext = new NetworkContext();
		mNetworkContext.setAppId(mQuickEvent.getAppId());
		mNetworkContext.callbackKey = "";
		mNetworkContext.cacheRequired = false;
		
		// Unlike the asynchronous path, there is no tag check and no temporary file, and the
		// outcome is recorded here because no completion callback is passed.
		mDownloadManager.createProgress(fileDownloadTag);

		try {
			networkManager.downloadFileAtUrlSynchronous(ctx, url, filePath, mNetworkContext, getFileDownloadProgressNotifier(fileDownloadTag));
		} catch (NetworkManagerException e) {
			mDownloadManager.onDownloadComplete(fileDownloadTag, false, e);
			throw e;
		}
		mDownloadManager.onDownloadComplete(fileDownloadTag, true, null);
	}

    @Override
    public void downloadFileAtUrlSynchronousPOST(Context ctx, String url, String filePath, String fileDownloadTag) throws NetworkManagerException {
        NetworkContext mNetworkContext = new NetworkContext();
        mNetworkContext.setAppId(mQuickEvent.getAppId());
        mNetworkContext.callbackKey = "";
        mNetworkContext.cacheRequired = false;

        mDownloadManager.createProgress(fileDownloadTag);

        try {
            networkManager.downloadFileAtUrlSynchronousPOST(ctx, url, filePath, mNetworkContext, getFileDownloadProgressNotifier(fileDownloadTag));
        } catch (NetworkManagerException e) {
            mDownloadManager.onDownloadComplete(fileDownloadTag, false, e);
            throw e;
        }
        mDownloadManager.onDownloadComplete(fileDownloadTag, true, null);
    }

	@Override
	public void cancelFileDownload(String fileDownloadTag) {
		// Does not stop the transfer; it only untracks the tag, so later progress is ignored and
		// done deletes the arriving file.
		mDownloadManager.removeProgress(fileDownloadTag);
	}
	
	
	public NetworkCompletionCallback getDownloadFileCallback(final Context ctx, final QMCallback<File> mCallback, final String fileDownloadTag){
		NetworkCompletionBaseCallback mDownloadFileCallback = new NetworkCompletionBaseCallback(mUserManager){
			@Override
			public boolean done(HashMap<String, String> headers, String filePath, NetworkManagerException mException) {
				//Before anything else will check if it is still downloading the file, if it's not it will mean the operation was cancelled therefore we shouldn't take the file
				if(mDownloadManager.isDownloading(fileDownloadTag)){
					//Super will return true if the request was unauthorised
					//and got retried
					if(
						super.done(headers, filePath, mException)
					){
						// Only tracking is dropped here: no completion event is posted and
						// mCallback is not called for this attempt.
						cancelFileDownload(fileDownloadTag);
					}else{
						File downloadFile = null;
						Exception mDownloadException = null;
						
						if(mException == null && !TextUtils.isEmpty(filePath)){
							// replace removes every occurrence of the suffix, not only a trailing
							// one.
							String mProposedFilePath = filePath.replace(".qmtemp", "");

							try {
								
								// Both the downloaded and destination paths are made canonical and
								// passed through sanitizedFilePath with the two root patterns
								// built here before the move.
								String mCurrentCanonicalFilePath = new File(filePath).getCanonicalPath();
								String mLimitToDralaTixFilePath = IOUtility.mergePath(IOUtility.getExternalFilesDir(ctx).getCanonicalPath(), "/DralaTix/", "*");
								// The event's copies of visited web pages (UrlCache) are kept in the file manager's web cache folder.
								String mLimitToWebCacheFilePath = IOUtility.mergePath(mQuickEvent.getQuickEventComponent().getFileManager().getFilePath(
										mQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.WebsiteOfflineCache, null), "*");
								
								//Sanitize/Encode the current filepath
								mCurrentCanonicalFilePath = IOUtility.sanitizedFilePath(mCurrentCanonicalFilePath, mLimitToDralaTixFilePath, mLimitToWebCacheFilePath);
								
								//Sanitize/Encode the moved filepath
								String mMovedCanonicalFilePath = IOUtility.sanitizedFilePath(new File(mProposedFilePath).getCanonicalPath(), mLimitToDralaTixFilePath, mLimitToWebCacheFilePath);
								
								//Move file to the proposed path
								downloadFile = IOUtility.moveFile(mCurrentCanonicalFilePath, mMovedCanonicalFilePath);
							} catch (IOException e) {
								// An IOException raised in this block is reported as a failed
								// download instead of escaping the callback.
								QL.with(mQuickEvent.getQMContext(), "Error making canonical path : "+e.getLocalizedMessage());
								mDownloadException = e;
							}

						}else if(mException != null && !TextUtils.isEmpty(mException.getMessage())){
							mDownloadException = mException;
						}else{
							// Reached when the path is empty, or when the network error has an
							// empty message, in which case that error is replaced by this generic
							// one.
							mDownloadException = new Exception("There is no path defined to download the file");
						}
						
						// The manager drops the tag and posts the completion event before
						// mCallback runs.
						mDownloadManager.onDownloadComplete(fileDownloadTag, (mDownloadException == null), mDownloadException);
						
						if (mCallback != null) {
							mCallback.done(downloadFile, mDownloadException);
							// With a caller callback the method returns true even on failure;
							// without one it returns whether the download succeeded.
							return true;
						}
						
						//if mDownloadException is null the request succeeded
						return (mDownloadException == null);
					}
				}else{
					//Deleting file since the download was cancelled
					IOUtility.deleteFile(filePath);
					return true;
				}
				
				return true;
			}
		};

		return mDownloadFileCallback;
	}
	
	/**
	 * Forwards each percentage to the manager, which ignores it once the tag is cancelled or
	 * complete.
	 */
	public NetworkProgressCallback getFileDownloadProgressNotifier(final String fileDownloadTag){
		NetworkProgressCallback mNetworkProgressCallback = new NetworkProgressCallback(){

			@Override
			public void processing(int percentageComplete) {
				mDownloadManager.updateProgress(fileDownloadTag, percentageComplete);
			}

			@Override
			public void finishedProcessing() {
				
			}
			
		};
		
		return mNetworkProgressCallback;
	}

	public void setQMQuickEvent(QMQuickEvent mQuickEvent) {
		this.mQuickEvent = mQuickEvent;
	}

	public void setFileDownloadManager(FileDownloadManager mDownloadManager) {
		this.mDownloadManager = mDownloadManager;
	}
	
	
}
