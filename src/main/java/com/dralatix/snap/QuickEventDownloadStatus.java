package com.dralatix.snap;

/**
 * Download state of one event in the container, stored by name in shared preferences
 * (QuickEventDownloadStateManager).
 */
public enum QuickEventDownloadStatus {
    /** Not downloaded, or reset after a failed or cancelled download. */
    downloadable,
    /** A download is running. */
    inProgress,
    /** Downloaded and installed. */
    ready
}
