/*
 * Stores each event's download state in shared preferences, as the name of a
 * QuickEventDownloadStatus constant under a preference key. Each operation has a global form that
 * uses the base key and an app-scoped form that uses the base key, an underscore and the app id.
 * The app-scoped form falls back to the global form when TextUtility.isEmpty reports the app id as
 * empty. Callers move an event through markInitialState, markInProgress and markReady, and query
 * it with isReady, canDownload or getDownloadStatus.
 */
package com.dralatix.snap;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class QuickEventDownloadStateManager {
    /**
     * Base key; for app id "abc" the scoped key is "quickEventDownloadStatus_abc".
     */
    static final String SP_QUICK_EVENT_DOWNLOAD_STATUS = "quickEventDownloadStatus";
    private Context mContext;
    QMSharedPreferenceManager mQMSPManager;

    public QuickEventDownloadStateManager(Context context){
        this.mContext = context;
        // Values are read and written through this manager, with the QMContext given on each call.
        mQMSPManager = new QMSPManagerImpl(context);
    }

    public boolean isReady(QMContext qmContext) {
        // A missing value reads as "", which is never equal to "ready", so an event that was never
        // marked is not ready.
        String isReady = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, "");
        return QuickEventDownloadStatus.ready.name().equals(isReady);
    }

    public boolean isReady(QMContext qmContext, String appId) {
        if (TextUtility.isEmpty(appId)) {
            return isReady(qmContext);
        } else {
            String isReady = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS + "_" + appId, "");
            return QuickEventDownloadStatus.ready.name().equals(isReady);
        }
    }

    public boolean canDownload(QMContext qmContext) {
        String isReady = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, "");
        // Both an explicit downloadable status and an unset status allow a download; inProgress
        // and ready do not. Example: never marked gives true, and after markInProgress it gives
        // false.
        return QuickEventDownloadStatus.downloadable.name().equals(isReady) || TextUtility.isEmpty(isReady);
    }

    public boolean canDownload(QMContext qmContext, String appId) {
        if (TextUtility.isEmpty(appId)) {
            return canDownload(qmContext);
        } else {
            String isReady = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS + "_" + appId, "");
            return QuickEventDownloadStatus.downloadable.name().equals(isReady) || TextUtility.isEmpty(isReady);
        }
    }

    public void markReady(QMContext qmContext) {
        setDownloadStatus(qmContext, QuickEventDownloadStatus.ready);
    }

    public void markReady(QMContext qmContext, String appId) {
        if (TextUtility.isEmpty(appId)) {
            markReady(qmContext);
        } else {
            setDownloadStatus(qmContext, QuickEventDownloadStatus.ready, appId);
        }
    }

    /**
     * The initial state is stored as downloadable, one of the two states canDownload accepts.
     */
    public void markInitialState(QMContext qmContext) {
        setDownloadStatus(qmContext, QuickEventDownloadStatus.downloadable);
    }

    public void markInitialState(QMContext qmContext, String appId) {
        if (TextUtility.isEmpty(appId)) {
            markInitialState(qmContext);
        } else {
            setDownloadStatus(qmContext, QuickEventDownloadStatus.downloadable, appId);
        }
    }

    public void markInProgress(QMContext qmContext) {
        setDownloadStatus(qmContext, QuickEventDownloadStatus.inProgress);
    }

    public void markInProgress(QMContext qmContext, String appId) {
        if (TextUtility.isEmpty(appId)) {
            markInProgress(qmContext);
        } else {
            setDownloadStatus(qmContext, QuickEventDownloadStatus.inProgress, appId);
        }
    }

    private void setDownloadStatus(QMContext qmContext, QuickEventDownloadStatus status) {
        mQMSPManager.putStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, status.name());
    }

    private void setDownloadStatus(QMContext qmContext, QuickEventDownloadStatus status, String appId) {
        if (TextUtility.isEmpty(appId)) {
            setDownloadStatus(qmContext, status);
        } else {
            mQMSPManager.putStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS + "_" + appId, status.name());
        }
    }

    /**
     * An unset key defaults to downloadable, which matches how canDownload treats an empty value.
     */
    public QuickEventDownloadStatus getDownloadStatus(QMContext qmContext) {
        return QuickEventDownloadStatus.valueOf(
                mQMSPManager.getStringSharedPreferences(qmContext,
                        SP_QUICK_EVENT_DOWNLOAD_STATUS, QuickEventDownloadStatus.downloadable.name()));
    }

    public QuickEventDownloadStatus getDownloadStatus(QMContext qmContext, String appId) {
        if (TextUtility.isEmpty(appId)) {
            return getDownloadStatus(qmContext);
        } else {
            return QuickEventDownloadStatus.valueOf(mQMSPManager.getStringSharedPreferences(qmContext,
                    SP_QUICK_EVENT_DOWNLOAD_STATUS + "_" + appId,
                    QuickEventDownloadStatus.downloadable.name()));
        }
    }
}
