/*
 * Provides a package-private factory that returns a new FileDownloader on every call, never a
 * shared one.
 */
package com.dralatix.core.networking;

/**
 * Gives a new FileDownloader for each download, since a downloader keeps its downloaded file.
 */
class FileDownloaderFactory {

	public FileDownloader getInstance() {
		return new FileDownloader();
	}
}
