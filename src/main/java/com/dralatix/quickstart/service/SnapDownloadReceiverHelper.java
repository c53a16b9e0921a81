/*
 * Turns the five snap download broadcast actions into calls on one OnDownloadReceiver listener.
 * The constructor builds one IntentFilter per action and a single BroadcastReceiver that
 * dispatches by action string to the notify methods. register stores the listener and registers
 * that receiver once per filter; unregisterReceiver removes it and drops the context and receiver,
 * so register must come first and unregister once at the end.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SnapDownloadReceiverHelper {

    /**
     * Listener set by register; while it is null, every notify method drops the event.
     */
    private OnDownloadReceiver mReceiver;

    /**
     * Each filter matches exactly one action constant from ContainerQuickEventDownloaderHelper.
     */
    private IntentFilter mDownloadFinishedFilter;
    private IntentFilter mDownloadProgressFilter;
    private IntentFilter mDownloadCanceledFilter;
    private IntentFilter mDownloadFailedFilter;
    private IntentFilter mDownloadStartedFilter;

    private Context mContext;
    private BroadcastReceiver mDownloadReceiver;

    // ---------------------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------------------

    public SnapDownloadReceiverHelper(Context context) {

        this.mContext = context;

        mDownloadFinishedFilter = new IntentFilter(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FINISHED);
        mDownloadProgressFilter = new IntentFilter(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_PROGRESS);
        mDownloadCanceledFilter = new IntentFilter(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_CANCELED);
        mDownloadFailedFilter = new IntentFilter(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FAILED);
        mDownloadStartedFilter = new IntentFilter(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_STARTED);

        // Dispatches on exact action string equality; an action other than the five is ignored.
        mDownloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FINISHED)) {
                    notifyDownloadFinished(intent);
                } else if (intent.getAction().equals(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_PROGRESS)) {
                    notifyDownloadProgress(intent);
                } else if (intent.getAction().equals(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_CANCELED)) {
                    notifyDownloadCancelled(intent);
                } else if (intent.getAction().equals(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FAILED)) {
                    notifyDownloadFailed(intent);
                } else if (intent.getAction().equals(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_STARTED)) {
                    notifyDownloadStarted(intent);
                }
            }
        };

    }
    
    // ---------------------------------------------------------------------------------------------
    // Notifying Methods
    // ---------------------------------------------------------------------------------------------
    
    private void notifyDownloadStarted(Intent intent) {
        // The null check lets broadcasts arriving before register, or with no listener set, be
        // discarded rather than delivered.
        if (mReceiver != null) {
            mReceiver.onDownloadStarted(intent);
        }
    }
    private void notifyDownloadFailed(Intent intent) {
        if (mReceiver != null) {
            mReceiver.onDownloadFailed(intent);
        }
    }
    private void notifyDownloadCancelled(Intent intent) {
        if (mReceiver != null) {
            mReceiver.onDownloadCanceled(intent);
        }
    }
    private void notifyDownloadFinished(Intent intent) {
        if (mReceiver != null) {
            mReceiver.onDownloadFinished(intent);
        }
    }
    private void notifyDownloadProgress(Intent intent) {
        if (mReceiver != null) {
            mReceiver.onDownloadProgressChange(intent);
        }
    }
    
    // ---------------------------------------------------------------------------------------------
    // Service layer methods
    // ---------------------------------------------------------------------------------------------

    public void register(OnDownloadReceiver receiver) {
        // Replaces any earlier listener; the same receiver object is registered under five
        // filters, and one unregisterReceiver call removes all of them.
        mReceiver = receiver;
        mContext.registerReceiver(mDownloadReceiver, mDownloadStartedFilter);
        mContext.registerReceiver(mDownloadReceiver, mDownloadProgressFilter);
        mContext.registerReceiver(mDownloadReceiver, mDownloadCanceledFilter);
        mContext.registerReceiver(mDownloadReceiver, mDownloadFailedFilter);
        mContext.registerReceiver(mDownloadReceiver, mDownloadFinishedFilter);
    }

    /**
     * After the block runs, mContext and mDownloadReceiver are both null, so a second call finds
     * both null and skips the block.
     */
    public void unregisterReceiver() {
        if (mContext != null || mDownloadReceiver != null) {
            mContext.unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
            mContext = null;
        }
    }

}
