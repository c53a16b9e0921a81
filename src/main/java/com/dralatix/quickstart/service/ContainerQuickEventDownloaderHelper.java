/*
 * Resolves a download locale and URL for a snap event, then starts a ContainerQuickEventDownloader
 * task for it and records the event in the user's own event list and in an upgrade-restore uuid
 * set in shared preferences. Both public startDownload overloads differ only in how the locale and
 * URL are chosen, and both go through the private startDownload, which calls download. The map
 * keyed by app id is the shared state: download adds to it, cancelDownload removes from it, and
 * cancelAll only cancels. multiEventManager and databaseManager must be injected before any start
 * call, since every path reads them.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.SnapUrlHelper;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Set;

import javax.inject.Inject;

public class ContainerQuickEventDownloaderHelper{

    /**
     * Same fixed file name handed to every downloader; per-app separation comes from savePath,
     * which is each app's own root folder.
     */
    private static final String filename = "test.zip";
    /**
     * Broadcast action names; SnapDownloadReceiverHelper builds one IntentFilter from each of
     * these five constants and dispatches on them.
     */
    public static final String SNAP_DOWNLOAD_STARTED = "com.dralatix.snap.snapEventDownloadStarted";
    public static final String SNAP_DOWNLOAD_FINISHED = "com.dralatix.snap.snapEventDownloadCompleted";
    public static final String SNAP_DOWNLOAD_PROGRESS = "com.dralatix.snap.snapEventDownloadProgress";
    public static final String SNAP_DOWNLOAD_CANCELED = "com.dralatix.snap.snapEventDownloadCanceled";
    public static final String SNAP_DOWNLOAD_FAILED = "com.dralatix.snap.snapEventDownloadFailed";

    /**
     * Holds at most one downloader per app id; entries are replaced by download and removed only
     * by cancelDownload, so finished or cancelled tasks can stay here.
     */
    public HashMap<String, ContainerQuickEventDownloader> map = new HashMap<>();

    /**
     * Set through ContainerQuickEventDownloaderHelper_MembersInjector; null until injection runs.
     */
    @Inject QMMultiEventManager multiEventManager;
    @Inject QMDatabaseManager databaseManager;

    /**
     * Cancels with interruption but keeps the entries, so a later download for the same app id
     * sees a non-running task and replaces it.
     */
    public void cancelAll() {
        for (ContainerQuickEventDownloader downloader : map.values()) {
            downloader.cancel(true);
        }
    }

    /**
     * Start download for event with download url generated for locale {locale}
     */
    public void startDownload(Context context, ContainerQuickEventDAO containerQuickEventDAO, MyContainerQuickEventDAO myContainerQuickEventDAO, QMMyContainerQuickEvent qmMyContainerQuickEvent, String locale, String authToken) {
        // The caller's locale is used as given, and no upgrade uuid is passed, so the restore-uuid
        // key is built with null.
        startDownload(
                context,
                containerQuickEventDAO,
                myContainerQuickEventDAO,
                qmMyContainerQuickEvent.getAppId(),
                locale,
                SnapUrlHelper.getInstance().getSnapEventDownloadUrl(context, qmMyContainerQuickEvent, false, locale, multiEventManager),
                qmMyContainerQuickEvent.getId(),
                qmMyContainerQuickEvent.getName(),
                authToken,
                null
        );
    }

    /**
     * Start download for event with download url generated for the locale chosen from the
     * event's available locales and the app's selected locale
     */
    public void startDownload(Context context, QMContainerQuickEvent qmContainerQuickEvent, ContainerQuickEventDAO containerQuickEventDAO, MyContainerQuickEventDAO myContainerQuickEventDAO, String authToken, String upgradeUuid) {
        // The app's current locale is only a preference; ContainerLocaleManager picks the actual
        // download locale from the event's own locales and its default.
        String appLocale = multiEventManager.getContainerQuickEvent().getQMEventLocaleManager().getSelectedLocale();
        String downloadLocale = ContainerLocaleManager.getInstance().getSnapEventAvailableDownLoadLocale(
                qmContainerQuickEvent.getLocales(), qmContainerQuickEvent.getDefaultLocale(), appLocale);
        startDownload(
                context,
                containerQuickEventDAO,
                myContainerQuickEventDAO,
                qmContainerQuickEvent.getAppId(),
                downloadLocale,
                SnapUrlHelper.getInstance().getSnapEventDownloadUrl(context, qmContainerQuickEvent, false, downloadLocale, multiEventManager),
                qmContainerQuickEvent.getId(),
                qmContainerQuickEvent.getName(),
                authToken,
                upgradeUuid
        );
    }

    /**
     * Generalized startDownload Method
     */
    private void startDownload(Context context, ContainerQuickEventDAO containerQuickEventDAO, MyContainerQuickEventDAO myContainerQuickEventDAO, String appId, String locale, String downloadUrl, long snapId, String snapName, String authToken, String upgradeUuid) {
        // Context, locale, file and state managers are created fresh for this app id on every call
        // rather than shared across calls.
        QMContext qmContext = new QMContext(appId);
        QMLocaleManager localeManager = new QMLocaleManagerCore(context, qmContext);
        QMFileManager fileManager = new QMFileManagerCore(context);
        QuickEventDownloadStateManager downloadStateManager = new QuickEventDownloadStateManager(context);

        // The app's root storage folder becomes the save path passed to the downloader.
        String rootEventFolder = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getAbsolutePath();

        // Locale precedence: an explicit locale becomes the candidate locale; otherwise an
        // existing selected locale is reused; otherwise en_US is stored as selected.
        if (locale != null) {
            localeManager.setCandidateLocale(locale);
        } else if (!TextUtils.isEmpty(localeManager.getSelectedLocale())) {
            locale = localeManager.getSelectedLocale();
        } else {
            localeManager.setSelectedLocale("en_US");
            locale = "";
        }

        // Uses isOnline, while download gates on isOnlineForAction, so the in-progress mark and
        // the actual start are decided by separate checks.
        if (ActivityUtility.isOnline(context)) {
            downloadStateManager.markInProgress(qmContext, upgradeUuid);
        }

        // download only executes an AsyncTask, so the bookkeeping below runs without waiting for
        // the file to arrive.
        download(context, appId, downloadUrl, rootEventFolder, snapId, snapName, authToken, locale);

        // Re-reads the event by app id and saves it to the user's event list tagged with the
        // upgrade uuid.
        QMContainerQuickEvent containerQuickEvent = containerQuickEventDAO.init(appId);
        myContainerQuickEventDAO.saveToMySnapEvent(containerQuickEvent, upgradeUuid);
        QMPersistenceSharedPreferenceManager sharedPreferences = multiEventManager.getContainerQuickEvent().getPersistenceSharedPreferences(context);
        // The uuid is added only when a set already exists under the key; if nothing is stored
        // there (null), nothing is written. Duplicates are skipped by the contains check.
        Set<String> containerUuids = sharedPreferences.getStringSetSharedPreferences(TextUtility.makeContainerUpgradeKey("applicationUpgradeRestoreUuids", upgradeUuid));
        if (containerUuids != null && !containerUuids.contains(containerQuickEvent.getUuid())) {
            containerUuids.add(containerQuickEvent.getUuid());
            sharedPreferences.putStringSetSharedPreferences(TextUtility.makeContainerUpgradeKey("applicationUpgradeRestoreUuids", upgradeUuid), containerUuids);
        }
        containerQuickEvent.invalidate();
    }

    /**
     * Removing the entry after cancelling means the next download for this app id takes the
     * new-entry path.
     */
    public void cancelDownload(String appId){
        if (map.containsKey(appId)){
            map.get(appId).cancel(true);
            map.remove(appId);
        }
    }

    /**
     * Initiates download of snap event with appId {appId} from url {url}
     * into {savePath}
     * @param appId The app id of the event to download
     * @param url The url to download the snap event from
     * @param savePath The location to save the downloaded file to
     * @param snapId The snapId for the snap event to download
     * @param snapName The name of the snap event to download
     */
    private void download(Context context, String appId, String url, String savePath, long snapId, String snapName, String authToken, String locale){
        QMQuickEvent quickEvent = multiEventManager.getContainerQuickEvent();

        // When offline for this action nothing is created or executed and the method returns
        // silently.
        if (ActivityUtility.isOnlineForAction(context)){
            if (!map.containsKey(appId)){
                ContainerQuickEventDownloader downloader = new ContainerQuickEventDownloader(context, multiEventManager, quickEvent.getFileDownloader(), url, savePath, filename, authToken, appId, snapName, snapId, locale, databaseManager);
                map.put(appId, downloader);
                downloader.execute();
            } else {
                ContainerQuickEventDownloader downloader = map.get(appId);
                // A running task wins: a second request for the same app, even with another URL or
                // locale, is ignored until the first stops.
                if (downloader.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                } else {
                    // A PENDING or FINISHED task is cancelled and replaced, because an AsyncTask
                    // instance can be executed only once.
                    downloader.cancel(true);
                    downloader = new ContainerQuickEventDownloader(context, multiEventManager, quickEvent.getFileDownloader(), url, savePath, filename, authToken, appId, snapName, snapId, locale, databaseManager);
                    map.put(appId, downloader);
                    downloader.execute();
                }
            }
        }
    }
}
