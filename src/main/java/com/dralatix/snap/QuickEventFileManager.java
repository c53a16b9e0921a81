/*
 * Resets stored data for quick events: on an app upgrade it runs the database upgrade and, unless
 * the upgrade is a patch, deletes application.xml files and each event's contents; on a failed
 * download it deletes an event's non-database files and its two databases. deleteContents and
 * cleanEventInfoForUser share one sequence: unregister the attendee for push, log the user out and
 * drop the stored login flag, close the event's databases and clear its selected locale, then
 * reset the download state and mark the databases as encrypt-deleted. Only deleteContents also
 * removes the event's AppRoot folder; cleanEventInfoForUser leaves files on disk.
 */
package com.dralatix.snap;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 *  FileManager for QuickEvents.  It also handles some database cleanup.
 */
public class QuickEventFileManager {

    /**
     * Context id of the default app, whose AppRoot holds a second application.xml and is skipped
     * when clearing leftover event folders.
     */
    public static final String QM_CONTEXT_DEFAULT = "Default";
    /**
     * Install descriptor kept in each event's AppRoot; deleted together with application.xml and
     * the artifacts folder after a failed download.
     */
    public static final String INSTALL_PROPERTIES_FILE_NAME = "descriptor.txt";
    Context mContext;
    QMDatabaseManager qmDatabaseManager;
    QMFileManager qmFileManager;
    QMDatabaseEncryptionHelper encryptionHelper;
    QMMultiEventManager multiEventManager;
    QuickEventDownloadStateManager mQuickEventDownloadStateManager;

    @Inject
    public QuickEventFileManager(Context context,
                                 QMDatabaseEncryptionHelper encryptionHelper,
                                 QMMultiEventManager multiEventManager,
                                 QMDatabaseManager databaseManager,
                                 QMFileManager qmFileManager) {
        mContext = context;
        this.encryptionHelper = encryptionHelper;
        this.multiEventManager = multiEventManager;
        this.qmDatabaseManager = databaseManager;
        this.qmFileManager = qmFileManager;
        // Built here rather than injected, so each instance has its own download state manager
        // over the same Context.
        this.mQuickEventDownloadStateManager = new QuickEventDownloadStateManager(context);
    }

    /**
     * Returns true unless the database upgrade fails, since result starts true and only that call
     * can turn it false. Example: a patch upgrade with the container enabled skips all work and
     * returns true; a patch with the container disabled runs the database upgrade and returns its
     * result before any files are deleted.
     */
    public boolean upgradeQuickEvents(AppUpgradeStatus upgradeStatus, QMContext container, List<QMContext> quickEvents){
        boolean result = true;
        // An upgrade type of none means nothing changed, so no work is done.
        if(!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())){

            if(!AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType()) ||
                    !multiEventManager.getContainerQuickEvent().isContainerEnabled()) {

                QMLocaleAccessor localeAccessor = multiEventManager.getQMLocaleManager(container.getAppId());
                // The database context uses the container's id and its currently selected locale.
                QMDBContext dbContext = new QMDBContext(container.getAppId(), localeAccessor.getSelectedLocale());
                result &= qmDatabaseManager.onUpgrade(upgradeStatus, dbContext, quickEvents, multiEventManager);

                // Patch upgrades stop after the database upgrade
                if (AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType())) {
                    return result;
                } else if(result){
                    // Delete application.xml from the container and the default app roots
                    File application = qmFileManager.getFile(container, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
                    // File deletions run only when the database upgrade succeeded, so a failed
                    // upgrade leaves the old files in place.
                    if(application.exists()){
                        application.delete();
                    }
                    File defaultApplication = qmFileManager.getFile(new QMContext(QM_CONTEXT_DEFAULT), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
                    if(defaultApplication.exists()){
                        defaultApplication.delete();
                    }

                    // Each listed event is fully cleared, including push unregistration, logout
                    // and removal of its AppRoot folder.
                    for (QMContext context : quickEvents){
                        deleteContents(context.getAppId());
                    }

                    // Clean out the container's own contents as well
                    deleteContents(container.getAppId());

                    // Only an unset upgrade type also wipes every sibling folder of the
                    // container's AppRoot except the default app's.
                    if(AppUpgradeType.unset.equals(upgradeStatus.getUpgradeType())){
                        deleteAndCleanOutRemainingQuickEventDirs(container);
                    }
                }

            }
        }

        return result;
    }

    /**
     * After everything has been upgraded, clean out the directories associated with individual quick events
     */
    protected void deleteAndCleanOutRemainingQuickEventDirs(QMContext container) {
        // Only the parent of this AppRoot folder is used; each of its children is treated as one
        // context's AppRoot, named by the context id.
        File brandIdDir = qmFileManager.getFile(container, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        File[] firstLevelFiles = brandIdDir.getParentFile().listFiles();
        QMContext defaultAppContext = new QMContext(QM_CONTEXT_DEFAULT);
        File defaultPath = qmFileManager.getFile(defaultAppContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        for (File dir : firstLevelFiles) {
            // The default app's folder is matched by absolute path and kept; the container's own
            // folder is not excluded, so it is removed here too.
            if(!dir.getAbsolutePath().equals(defaultPath.getAbsolutePath())) {
                String contextId = dir.getName();
                QMContext tempContext = new QMContext(contextId);
                // A failure on one folder is logged as a warning and the loop moves on to the
                // next.
                try {
                    qmFileManager.removeFile(tempContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
                } catch (Exception e) {
                    QL.with(container, this).w("Unable to delete QuickEvent");
                }

            }
        }
    }

    /**
     * Removes all non-database files along with the conference and user info
     * databases found for the passed context.
     */
    public void onQuickEventDownloadFailure(QMDBContext context) {
        // Runs first, whether or not a database manager is present.
        deleteNonDBFilesForQuickEvent(context);

        if (qmDatabaseManager == null){
            return;
        }

        // Closing first means the files deleted below are not still held open by this manager.
        qmDatabaseManager.closeDBsForContext(context);
        File databasesDir = qmFileManager.getFile(context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, null);
        // Files are matched by exact name against the manager's names for the two databases; any
        // other file in the Database folder is left alone.
        String dbNameCore = qmDatabaseManager.getQPDatabaseFileName(context, "ConferenceDB");
        String dbNameExt = qmDatabaseManager.getQPDatabaseFileName(context, "UserInfoDB");
        File[] dbs = databasesDir.listFiles();
        // dbs may be null if permissions aren't correct
        if (dbs != null) {
            for (File f : dbs) {
                if (f.getName().equals(dbNameCore)) {
                    f.delete();
                    // The encryption flag is reset only for a database whose file was found and
                    // deleted.
                    encryptionHelper.markDatabaseUnencrypted(mContext, context, "ConferenceDB");
                } else if (f.getName().equals(dbNameExt)) {
                    f.delete();
                    encryptionHelper.markDatabaseUnencrypted(mContext, context, "UserInfoDB");
                }
            }
        }
    }

    /**
     * Delete results are ignored; File.delete does not remove a non-empty directory, so the
     * artifacts folder goes only if it is already empty.
     */
    private void deleteNonDBFilesForQuickEvent(QMContext context){
        File appProperties = qmFileManager.getFile(context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
        File artifacts = qmFileManager.getFile(context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, null);
        File installProperties = qmFileManager.getFile(context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, INSTALL_PROPERTIES_FILE_NAME);
        appProperties.delete();
        artifacts.delete();
        installProperties.delete();
    }

    /**
     * Returns at once for a null or empty id; otherwise the event's AppRoot folder is deleted only
     * after clearEventInfo has closed its databases.
     */
    public void deleteContents(String quickEventId) {
        if (TextUtils.isEmpty(quickEventId)) {
            return;
        }

        //Clear all information associated with event
        QMLocaleAccessor localeManager = multiEventManager.getQMLocaleManager(quickEventId);
        // Built before clearEventInfo clears the selected locale, so the logout and state resets
        // below use the locale selected on entry.
        QMDBContext quickEventDBContext = new QMDBContext(quickEventId, localeManager.getSelectedLocale());

        //Unregister the attendee for push
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(quickEventId);

            // Without a loaded quick event no push unregistration happens.
            if(quickEvent != null) {
                QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent)quickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
                // Here the id sent for unregistration is the user's authentication token, whereas
                // cleanEventInfoForUser sends the attendee id.
                String attendeeID = quickEvent.getQMUserManager().getUserAuthenticationToken();

                if (pushMessagingComponent != null) {
                    pushMessagingComponent.pushUnregisterForAttendee(mContext, attendeeID);
                } else {
                    // Falls back to the event's own push messaging component, which is called
                    // without a Context.
                    quickEvent.getQuickEventComponent().getPushMessagingComponent().pushUnregisterForAttendee(attendeeID);
                }

        }

        removeUserLoginInfo(quickEventDBContext);
        clearEventInfo(quickEventId);
        deleteFileContents(quickEventId);

        String userAttendeeId = null;
        QMQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        if(containerQuickEvent != null) {
            // The initial state is marked with the container user's attendee id, or null when
            // there is no container event.
            userAttendeeId = multiEventManager.getContainerQuickEvent().getQMUserManager().getUserAttendeeId();
        }

        mQuickEventDownloadStateManager.markInitialState(quickEventDBContext, userAttendeeId);
        encryptionHelper.markDatabaseEncryptDeletedForEvent(mContext, quickEventDBContext);
    }

    //
    // Clear out Event Info and remove resources - Singleton
    //
    private final void clearEventInfo(String quickEventId) {
        // For an empty id only the current event is reset.
        if (!TextUtils.isEmpty(quickEventId)) {
            QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(quickEventId);

            // When no locale manager exists, no databases are closed and the locale is left as is.
            if (localeManager != null) {
                QMDBContext tempContext = new QMDBContext(quickEventId, localeManager.getSelectedLocale());

                // close the databases for this event
                qmDatabaseManager.closeDBsForContext(tempContext);

                // Reset the selected locale
                localeManager.setSelectedLocale("");
            }
        }

        // Runs on every call, even when the id is empty or no locale manager exists.
        multiEventManager.resetCurrentSnapEvent();
    }

    /**
     * Creates a user manager bound to the given database context and logs it out.
     */
    protected void removeUserLoginInfo(QMDBContext dbContext){
        //Log this user out
        QMUserManagerCore qmUserManager = new QMUserManagerCore(mContext, dbContext);
        qmUserManager.logOut();

        //Clear the stored login flag
        QMSPManagerImpl spManager = new QMSPManagerImpl(mContext);
        // The key carries no event id, so it is cleared whichever event is being removed.
        spManager.removeKey("hasLoggedInOnce");
    }

    /**
     * Removes the whole AppRoot folder of the event; a failure is logged as an error with the path
     * and not rethrown.
     */
    protected void deleteFileContents(String quickEventId) {
        QMContext tempContext = new QMContext(quickEventId);
        try {
            qmFileManager.removeFile(tempContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        } catch (Exception e){
            File f;
            f = qmFileManager.getFile(tempContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
            // Logging goes through the container event's context, so this path reads the container
            // quick event.
            QL.with(multiEventManager.getContainerQuickEvent().getQMContext(), this).e("Could not delete at " + f.getAbsolutePath(), e);
        }
    }


    /**
     * Same reset as deleteContents, but files stay on disk and the container user's attendee id is
     * preferred; the passed id is used only when no container event exists.
     */
    public void cleanEventInfoForUser(String quickEventId, String userAttendeeId){
        if (TextUtils.isEmpty(quickEventId)) {
            return;
        }

        //Clear all information associated with event
        QMLocaleAccessor localeManager = multiEventManager.getQMLocaleManager(quickEventId);
        QMDBContext quickEventDBContext = new QMDBContext(quickEventId, localeManager.getSelectedLocale());

        //Unregister the attendee for push
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(quickEventId);

        if(quickEvent != null) {
            QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent)quickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
            // Unregisters by attendee id and only when a push component is registered; there is no
            // fallback component here.
            String attendeeID = quickEvent.getQMUserManager().getUserAttendeeId();

            if (pushMessagingComponent != null) {
                pushMessagingComponent.pushUnregisterForAttendee(mContext, attendeeID);

            }
        }

        removeUserLoginInfo(quickEventDBContext);

        clearEventInfo(quickEventId);

        String newUserAttendeeId = null;
        if(multiEventManager.getContainerQuickEvent() != null) {
            newUserAttendeeId = multiEventManager.getContainerQuickEvent().getQMUserManager().getUserAttendeeId();
        } else {
            newUserAttendeeId = userAttendeeId;
        }

        mQuickEventDownloadStateManager.markInitialState(quickEventDBContext, newUserAttendeeId);
        encryptionHelper.markDatabaseEncryptDeletedForEvent(mContext, quickEventDBContext);
    }
}
