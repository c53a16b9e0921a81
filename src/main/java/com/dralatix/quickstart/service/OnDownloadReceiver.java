/*
 * Callbacks for the stages of an event package download. Each callback is handed the broadcast
 * Intent, so the receiver reads the download's details from its extras.
 */
package com.dralatix.quickstart.service;

import android.content.Intent;

/**
 * Listener of the event package download broadcasts (see SnapDownloadReceiverHelper); each call
 * gets the broadcast intent with its extras.
 */
public interface OnDownloadReceiver {

    public void onDownloadStarted(Intent intent);

    public void onDownloadProgressChange(Intent intent);

    public void onDownloadFinished(Intent intent);

    public void onDownloadFailed(Intent intent);

    public void onDownloadCanceled(Intent intent);

}
