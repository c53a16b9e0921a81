/*
 * Tag-keyed progress bookkeeping for downloads: every method takes the same fileDownloadTag. That
 * tag is the only key tying the creation, updates, completion and queries of one download
 * together.
 */
package com.dralatix.core.tools.download;

/**
 * Keeps the progress of running downloads by tag and announces progress and completion.
 *
 * @param <T> the progress value type
 */
public interface FileDownloadManager<T> {

	void onDownloadComplete(String fileDownloadTag, boolean wasSuccessful, Exception mException);

	void updateProgress(String fileDownloadTag, int progress);

	void removeProgress(String fileDownloadTag);

	T getProgress(String fileDownloadTag);

	void createProgress(String fileDownloadTag);

	boolean isDownloading(String fileDownloadTag);
}
