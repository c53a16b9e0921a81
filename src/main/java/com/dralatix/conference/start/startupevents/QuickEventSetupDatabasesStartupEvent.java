/*
 * Runs a startup step that installs a secure conference database for the current quick event, but
 * only when a gzipped secure database file is present in its database folder. It reads
 * manifest.json from the same folder and takes a unique identifier and a locale from it. It then
 * asks the event's network encryption helper to look up a key for that identifier, and the
 * callback from getCallback carries the rest of the work. On success, processDatabase unpacks the
 * gzipped database, encrypts it and swaps it in; on failure, the user is logged out and sent back
 * to the container startup step. Both the no-database path and the successful path end in next,
 * which moves on to the beacon permission step.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class QuickEventSetupDatabasesStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 115;

    public QuickEventSetupDatabasesStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    /**
     * The name of the manifest in the event's database folder, and the two JSON keys accept reads
     * from it.
     */
    public static final String MANIFEST_PROPERTIES_FILE_NAME = "manifest.json";
    public static final String MANIFEST_PROPERTIES_LOCALE = "locale";
    public static final String MANIFEST_PROPERTIES_UNIQUE_IDENTIFIER = "unique-identifier";

    /**
     * Set by accept on each run from the manifest, and empty strings when a key is absent, because
     * accept reads them with optString.
     */
    public String mUniqueIdentifier;
    public String mLocale;

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean result, Bundle bundle) {
        // When an instance of this class is posted on the bus, the consumer moves the runner
        // straight to the beacon permission step, which is the same step next calls. The method
        // returns this step itself.
        RxBus.getInstance().register(QuickEventSetupDatabasesStartupEvent.class, new Consumer<QuickEventSetupDatabasesStartupEvent>() {
            @Override
            public void accept(QuickEventSetupDatabasesStartupEvent quickEventSetupStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.QuickEventBeaconPermission);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        // True only when the secure gzipped file exists. Any exception from the check is logged
        // and counts as false, so accept then skips to next instead of failing.
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        QMFileManagerCore qmFileManagerCore = new QMFileManagerCore(getContext());
        boolean encryptedDatabase;
        try {
            encryptedDatabase = qmFileManagerCore.fileExists(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB-secure.db.gz");
        } catch (Exception e) {
            e.printStackTrace();
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).e("Failed to start QuickEventSetupDatabasesStartupEvent because could not find encrypted database.");
            return false;
        }
        return encryptedDatabase;
    }

    @Override
    public void accept(E e) throws Exception {
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();

        // With no secure database file, no manifest is read and no key is looked up; the step goes
        // straight to next.
        if (shouldStart()) {
            setCurrentQuickEventBackground();
            QMFileManagerCore qmFileManagerCore = new QMFileManagerCore(getContext());
            File file = qmFileManagerCore.getFile(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, MANIFEST_PROPERTIES_FILE_NAME);
            // A missing manifest ends the step with an IllegalStateException rather than a
            // fallback.
            if (file.exists()) {
                InputStream is = null;
                try {
                    is = new FileInputStream(file);
                    String packageProperties = IOUtility.getStreamContents(getContext(), is);
                    JSONObject json = new JSONObject(packageProperties);
                    mUniqueIdentifier = json.optString(MANIFEST_PROPERTIES_UNIQUE_IDENTIFIER);
                    mLocale = json.optString(MANIFEST_PROPERTIES_LOCALE);

                    boolean isValid = true;

                    // Both values must be non-empty. For example, a manifest holding only
                    // unique-identifier passes the first check and fails the locale check, so it
                    // throws below.
                    if (TextUtility.isEmpty(mUniqueIdentifier)) {
                        // NO KEY
                        isValid = false;
                    } else if (TextUtility.isEmpty(mLocale)) {
                        isValid = false;
                    }

                    // If the manifest is invalid, the step fails with an exception, as it does for
                    // a missing manifest. Only the valid path returns before
                    // the stream is closed in finally.
                    if (isValid) {
                        //get the key
                        qmQuickEvent.getDatabaseNetworkEncryptionHelper(getContext()).lookupEncryptionKey(mUniqueIdentifier, getCallback(qmQuickEvent, mLocale));
                        // accept returns here without calling next; the step continues only in the
                        // callback built by getCallback.
                        return;
                    }
                    throw new IllegalStateException("Invalid manifest file in package");
                } finally {
                    // This runs on both the return above and the throw, so the manifest stream is
                    // closed either way.
                    if (is != null) {
                        is.close();
                    }
                }
            } else {
                throw new IllegalStateException("Missing manifest file in package");
            }
        } else {
            next(qmQuickEvent);
        }
    }

    /**
     * Only the exception decides the branch; the Boolean value passed in is not read. The locale
     * is captured from the manifest so that processDatabase builds its database context with it.
     */
    public QMCallback<Boolean> getCallback(final QMQuickEvent qmQuickEvent, final String locale) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                if (e != null) {
                    qmQuickEvent.getQMUserManager().logOut();
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                    showNetworkError(getContext(), qmQuickEvent.getLocaler());
                } else {
                    processDatabase(qmQuickEvent, locale);
                }
            }
        };
    }

    /**
     * Unpacks the gzipped database into a .tmp file and encrypts it with the stored key. It then
     * swaps it in and deletes the downloaded files. Every failure is turned into an
     * IllegalStateException, so next runs only after full success.
     */
    private void processDatabase(QMQuickEvent qmQuickEvent, String locale) {
        QMFileManagerCore qmFileManagerCore = new QMFileManagerCore(getContext());
        QMDatabaseManager qmDatabaseManager = new DatabaseManagerAccessor(getContext()).getDBManager();
        QMDBContext qmdbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
        String encryptedDatabaseFileName = "ConferenceDB.rdb.gz";

        String filePathEncryptedDatabaseToUnpack = qmFileManagerCore.getFilePath(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, encryptedDatabaseFileName);
        String databaseFileName = qmDatabaseManager.getQPDatabaseFileName(qmdbContext, "ConferenceDB");
        // The folder path comes from an empty file name, and the database manager adds the name it
        // derives for this app id and locale. The unpacked data goes to that path plus ".tmp".
        String filePathOfUnpackedDatabase = qmFileManagerCore.getFilePath(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "") + databaseFileName;
        QMSPManagerImpl qmspManager = new QMSPManagerImpl(getContext(), "dbkeys");
        QMDatabaseEncryptionHelper qmDatabaseEncryptionHelper = new QMDatabaseEncryptionHelper(qmspManager, new QMDatabaseFileManager(getContext(), new QMFileManagerCore(getContext())));

        // If unpacking fails, the user is logged out before the exception, the same as on a key
        // lookup error in getCallback.
        if (IOUtility.unGunzipFile(qmQuickEvent.getQMContext(), filePathEncryptedDatabaseToUnpack, filePathOfUnpackedDatabase + ".tmp")) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("Unpacked db");
            try {
                File databaseFile = qmFileManagerCore.getFile(filePathOfUnpackedDatabase + ".tmp");

                // The key comes from the encryption helper, which is built on the "dbkeys"
                // preferences manager created above.
                String encryptionKey = qmDatabaseEncryptionHelper.retrieveEncryptionCode(getContext());
                // && short-circuits, so swapDatabase runs only when encryptDatabase returns true;
                // either false gives result false.
                Boolean result = qmDatabaseEncryptionHelper.encryptDatabase(getContext(), qmdbContext, databaseFile, "ConferenceDB", true, encryptionKey) && qmDatabaseManager.swapDatabase(qmdbContext);
                // This runs before result is checked, so it runs on success and failure alike,
                // always for the .tmp file name.
                qmDatabaseEncryptionHelper.markDatabaseUnencrypted(getContext(), qmdbContext, databaseFileName + ".tmp");

                if (result) {
                    qmDatabaseEncryptionHelper.removeDownloadedDatabaseFiles(qmFileManagerCore, qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database);
                } else {
                    QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).e("Failed to setup QP encrypted database");
                    // This throw is caught by the catch below, which logs the same message again
                    // and throws a new IllegalStateException.
                    throw new IllegalStateException("Failed to setup QP encrypted database");
                }

            } catch (Exception e) {
                e.printStackTrace();
                QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).e("Failed to setup QP encrypted database");
                throw new IllegalStateException("Failed to setup QP encrypted database");
            }
        } else {
            //LOG OUT
            qmQuickEvent.getQMUserManager().logOut();
            throw new IllegalStateException("Unable to gunzip secure database file");
        }
        // Reached only when unpacking, encryption and swap all succeeded.
        next(qmQuickEvent);
    }

    private void showNetworkError(final Context context, final Localer localer) {
        // The toast is posted through ActivityUtility.runOnUiThread, so it shows on the UI thread
        // whichever thread the callback runs on.
        ActivityUtility.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                ActivityUtility.showSmartToastMessage(context, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
            }
        });
    }

    private void next(QMQuickEvent qmQuickEvent){
        // Data refresh is triggered only for a logged-in user; the move to beacon permission
        // happens either way.
        if (qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            QMDataRefreshEventDispatcher.getInstance().triggerUpdates(qmQuickEvent);
        }
        getStartupRunner().call(AppStartupEvents.QuickEventBeaconPermission);
    }

}
