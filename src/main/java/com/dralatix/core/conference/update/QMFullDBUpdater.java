/*
 * Downloads a full conference database archive, unpacks it, and writes the conference database
 * into the Database folder under a temporary name. It then encrypts and checks that database, and
 * marks it ready to swap in. update runs the steps in order: download through the inner
 * DBFileManipulator, untar into the Temporary folder, gunzip the conference database (secure or
 * unsecure variant), encrypt it, and query its UiStrings table. On success it records the given
 * timestamp with the swap indicator. While update runs, the object is registered on the event bus
 * so that download events carrying its tag drive the progress reporter. The cancel indicator is
 * checked after encryption and again after validation, and the Temporary folder is removed on
 * every path out of the try block.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class QMFullDBUpdater {
    static final String DB_DOWNLOAD_TEMP_ARCHIVE_FILE = "downloadDBArchive.zip";

    private static final String LOG_KEY_DB_DOWNLOAD = "DB Download";
    /**
     * Filled with app id, locale and a detail string, e.g. "[appId: A, localeId: en] - timeout",
     * for the RPC log details.
     */
    private static final String LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE = "[appId: %s, localeId: %s] - %s";

    /**
     * Built by the overridable createDBFileManipulator factory during construction.
     */
    protected DBFileManipulator fileManipulator;
    private final Context context;

    QMSwapDatabaseIndicator mSwapDBIndicator;
    QMDatabaseManager mDatabaseManager;
    QMDatabaseEncryptionHelper mEncryptionHelper;
    private QMContextProvider mContextProvider;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private FileDownloader mFileDownloader;
    private QMRPCLogBuilder logBuilder;
    private String mAppId;
    private SimpleProgressReporter mProgressReporter;
    private DataUpdateCancelIndicator mCancelIndicator;
    DatabaseEncryptionNetworkHelper mEncryptionNetworkHelper;

    public QMFullDBUpdater(Context context,
            QMSwapDatabaseIndicator swapDBIndicator,
            QMDatabaseManager databaseManager,
            QMDatabaseEncryptionHelper encryptionHelper,
            QMContextProvider contextProvider,
            FileDownloader fileDownloader,
            LastServerUpdateDAO lastServerUpdateDAO,
            QMRPCLogBuilder logBuilder,
            SimpleProgressReporter progressReporter,
            DataUpdateCancelIndicator cancelIndicator,
            DatabaseEncryptionNetworkHelper encryptionNetworkHelper) {
        this.context = context;
        this.mSwapDBIndicator = swapDBIndicator;
        this.mDatabaseManager = databaseManager;
        this.mEncryptionHelper = encryptionHelper;
        this.mContextProvider = contextProvider;
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.mFileDownloader = fileDownloader;
        this.logBuilder = logBuilder;
        // The app id is captured once here and used in RPC log details, while the progress tag and
        // event handlers read the app id again each time.
        mAppId = mContextProvider.getQMContext().getAppId();
        mProgressReporter = progressReporter;
        mCancelIndicator = cancelIndicator;
        // Runs inside the constructor, so an overriding factory executes before any subclass
        // fields are initialised and before mEncryptionNetworkHelper below is assigned.
        fileManipulator = createDBFileManipulator();
        mEncryptionNetworkHelper = encryptionNetworkHelper;
    }

    /**
     * Returns true only when the database was downloaded, unpacked, encrypted, had rows in
     * UiStrings and no cancel was requested; locale selects the database context and timestamp is
     * recorded on success and included in error details.
     */
    public boolean update(String downloadUrl, long timestamp, String locale) {
        // Registration comes first so progress and completion events raised during the download
        // reach the handlers below.
        registerToEventBus();
        long startTime = logStartTimeForDBUpdate();
        QMDBContext dbContext = createDBContext(locale);
        boolean result = false;

        try {
            // May be null on a failed download; the following steps accept null and simply yield a
            // null file and a false result.
            File dbFile = downloadDBFile(dbContext, downloadUrl);
            File unzippedDBFile = unpackAndDecryptDatabases(dbContext, dbFile, context);
            result = verifyDownloadedDB(dbContext, unzippedDBFile, timestamp, locale);
            if (result) {
                // Only a fully verified download marks the new timestamp for swapping; a failure
                // leaves the swap indicator untouched.
                mSwapDBIndicator.markSwapDBNewVintageTimestamp(dbContext, timestamp);
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download complete and ready to be swapped.");
            } else {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download failed during final DB integrity checks.");
            }
        } finally {
            // The finally removes the whole Temporary folder, including the untarred archive
            // contents and manifest; the unpacked database lives in the Database folder, so it
            // survives this.
            cleanUpTempFolder();
        }
        // Runs after all steps, so RPC entries begun by verifyNewDBContents or logReplaceFileError
        // during this run precede it.
        logBuilder.log();
        unregisterFromEventBus();
        logElapsedTimeForDBUpdate(startTime);
        return result;
    }

    /**
     * Normalises the manipulator's result: a null file or a path that does not exist both become
     * null.
     */
    protected File downloadDBFile(QMDBContext dbContext, String downloadUrl) {
        File downloadedFile = fileManipulator.downloadDatabase(context, dbContext, downloadUrl);
        if (downloadedFile == null || !downloadedFile.exists()) {
            return null;
        }
        return downloadedFile;
    }

    /**
     * Untars the archive into the Temporary folder root, then picks the secure or unsecure
     * conference database inside it and gunzips it through unpackDB; returns that file, or null
     * when any step fails.
     */
    protected File unpackAndDecryptDatabases(QMDBContext dbContext, File downloadedFile, Context context) {
        QMFileManagerCore fileManager = new QMFileManagerCore(context);
        String downloadDirectory = fileManager.getFilePath(mContextProvider.getQMContext(),
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary,
                "");
        boolean
                unTarResult =
                downloadedFile != null && IOUtility.untarFile(mContextProvider.getQMContext(), downloadDirectory, downloadedFile.getAbsolutePath());

        File zippedDB = null;
        if (unTarResult) {
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(context);
            QMDatabaseManager dbManager = databaseManagerAccessor.getDBManager();

            MultiEventManagerAccessor multiEventManagerAccessor = new MultiEventManagerAccessor(context);

            final QMQuickEvent currentEvent = multiEventManagerAccessor.getMultiEventManager().getCurrentQuickEvent();
            // Defaults of false mean that with no current event the unsecure branch is taken.
            Boolean isEventSecure = false;
            Boolean isUserLoggedIn = false;

            if (currentEvent != null) {
                // An event counts as secure when it needs either an event login or a container
                // login.
                isEventSecure = currentEvent.isEventLogin() || currentEvent.isContainerLogin();
                isUserLoggedIn = currentEvent.getQMUserManager().getUserLoggedIn();
            }

            //Decryption of conference DB
            try {
                // The secure branch needs all three conditions; a secure event with a logged-out
                // user, or no secure archive entry, falls through to the unsecure branch.
                if (isEventSecure && isUserLoggedIn && fileManager.fileExists(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "ConferenceDB-secure.db.gz")) {
                    File manifestFile = fileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "manifest.json");
                    if (manifestFile.exists()) {
                        InputStream manifestFileStream = null;
                        try {
                            manifestFileStream = new FileInputStream(manifestFile);
                            String fileString = IOUtility.getStreamContents(context, manifestFileStream);
                            JSONObject jsonManifestObject = new JSONObject(fileString);
                            // The casts and get calls throw when a key is missing or not a string;
                            // the outer catch then leaves zippedDB null and update returns false.
                            String uniqueIdentifier = (String) jsonManifestObject.get("unique-identifier");
                            String locale = (String) jsonManifestObject.get("locale");

                            final String ConferenceDBFileName = "ConferenceDB.rdb";
                            // The secure DB is only unpacked once its encryption key is available
                            if (!TextUtils.isEmpty(uniqueIdentifier) && !TextUtils.isEmpty(locale)) {
                                // Unpacking proceeds only when the lookup for this identifier
                                // reports true; otherwise zippedDB stays null.
                                boolean databaseEncryptionKey = mEncryptionNetworkHelper.lookupEncryptionKey(uniqueIdentifier);
                                if (databaseEncryptionKey) {
                                    zippedDB = unpackDB(dbContext, fileManager, dbManager, ConferenceDBFileName + ".gz");
                                }
                            }
                        } finally {
                            if (manifestFileStream != null) {
                                manifestFileStream.close();
                            }
                        }
                    }
                } else {
                    if (fileManager.fileExists(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "ConferenceDB-unsecure.db.gz")) {
                        zippedDB = unpackDB(dbContext, fileManager, dbManager, "ConferenceDB-unsecure.db.gz");
                        // Runs only after unpackDB returns, moving the downloaded database files
                        // from the Temporary folder into the Database folder.
                        mEncryptionHelper.moveDownloadedDatabaseFiles(fileManager, dbContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return zippedDB;
    }

    /**
     * Gunzips Temporary/filename into the Database folder at the database manager's name for
     * ConferenceDB plus ".tmp"; e.g. a manager name of "X" gives Database/X.tmp; returns that
     * file, or null when gunzip reports failure.
     */
    private File unpackDB(QMDBContext dbContext, QMFileManagerCore fileManager, QMDatabaseManager dbManager, String filename) throws
            Exception {
        String zippedFileLocation = fileManager.getFilePath(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, filename);
        final String ConferenceDBFileName = "ConferenceDB";
        String fileName = dbManager.getQPDatabaseFileName(dbContext, ConferenceDBFileName);

        String unGunzipFileLocation = fileName + ".tmp";
        String downloadDirectory = fileManager.getFilePath(mContextProvider.getQMContext(),
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database,
                unGunzipFileLocation);
        File ungzippedDatabaseFile = null;

        boolean unGzipCompleted = IOUtility.unGunzipFile(mContextProvider.getQMContext(), zippedFileLocation, downloadDirectory);

        if (unGzipCompleted) {
            ungzippedDatabaseFile = fileManager.getFile(downloadDirectory);
        }
        return ungzippedDatabaseFile;
    }

    /**
     * Encrypts the unpacked file, then validates its contents; e.g. encryption succeeds but a
     * cancel arrives meanwhile, so validation is skipped and the result is false.
     */
    protected boolean verifyDownloadedDB(QMDBContext dbContext, File unzippedDBFile, long timestamp, String locale) {
        boolean encryptAndVerifyCompleted = false;

        if (unzippedDBFile != null && unzippedDBFile.exists()) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB start");
            final String ConferenceDBFileName = "ConferenceDB";
            encryptAndVerifyCompleted = mEncryptionHelper.encryptDatabase(context, dbContext, unzippedDBFile, ConferenceDBFileName, true);
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB end");

            // A cancel requested during encryption discards the successful result before any
            // validation work is done.
            if (mCancelIndicator.isCancelRequested()) {
                QL.with(mContextProvider.getQMContext(), this)
                        .key(QL.LOG_KEY.DatabaseUpdate)
                        .key(LOG_KEY_DB_DOWNLOAD)
                        .i("DB Download cancelled in module after encryption.");
                encryptAndVerifyCompleted = false;
            } else {
                if (encryptAndVerifyCompleted) {
                    // Validation runs only when encryption succeeded, so a failed encryption stays
                    // false without opening the database.
                    encryptAndVerifyCompleted = verifyNewDBContents(dbContext, unzippedDBFile, timestamp, locale);
                }
            }

            // Checked again so a cancel that arrives during validation still turns a valid result
            // into false.
            if (mCancelIndicator.isCancelRequested()) {
                QL.with(mContextProvider.getQMContext(), this)
                        .key(QL.LOG_KEY.DatabaseUpdate)
                        .key(LOG_KEY_DB_DOWNLOAD)
                        .i("DB Download cancelled in module after DB validation.");
                encryptAndVerifyCompleted = false;
            }
        }
        return encryptAndVerifyCompleted;
    }

    /**
     * Opens the file through the database manager and runs a one-row query on UiStrings; any rows
     * mean valid, while an exception such as a missing table is logged, an RPC entry with error 7
     * is begun, and false is returned.
     */
    protected boolean verifyNewDBContents(QMDBContext dbContext, File unzippedDBFile, long timestamp, String locale) {
        boolean result = false;
        if (unzippedDBFile != null && unzippedDBFile.exists()) {
            try {
                final String ConferenceDBFileName = "ConferenceDB";
                QMDatabase database = mDatabaseManager.getQPDatabase(dbContext, ConferenceDBFileName, unzippedDBFile);
                String query = createTestQuery("UiStrings").buildQueryString();
                Cursor cursor = database.runQuery(query);
                // With LIMIT 1 the count is 0 or 1, so this only tests that the table is
                // non-empty.
                boolean hasRows = cursor.getCount() != 0;
                cursor.close();
                database.close();
                result = hasRows;
            } catch (Exception e) {
                QL.with(mContextProvider.getQMContext(), this)
                        .key(QL.LOG_KEY.DatabaseUpdate)
                        .key(LOG_KEY_DB_DOWNLOAD)
                        .e(String.format("Conference DB for locale=%s was not valid when checking basic table.",
                                        locale),
                                e);
                logBuilder.begin()
                        .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                        .errorNumber("7")
                        .logMessage("Database table verification failed after download.")
                        .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE,
                                        mAppId,
                                        locale,
                                        e.getMessage() + " [vintageTimestamp=" + timestamp + "]"));
            }
        }
        return result;
    }

    /**
     * Removes the whole Temporary folder; failures are logged rather than thrown, so the call
     * inside update's finally cannot replace the update's own result or exception.
     */
    protected void cleanUpTempFolder() {
        QMFileManagerCore fileManager = new QMFileManagerCore(context);
        try {
            fileManager.removeDirectory(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary);
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Temporary folder cleaned up and removed");
        } catch (Exception e) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Unable to clean up temporary folder");
        }
    }

    @Subscribe
    public void onDBFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        // Only events tagged with this app's download tag move the reporter; downloads for other
        // tags, or an empty app id, are ignored.
        if (event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(event.percentage);
        }
    }

    @Subscribe
    public void onDBFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        if (event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            // Completion reports 99 rather than 100; unpacking and verification still follow in
            // update.
            mProgressReporter.updateProgress(99);
        }
    }

    /**
     * Measures wall-clock milliseconds since the value returned by logStartTimeForDBUpdate.
     */
    protected void logElapsedTimeForDBUpdate(long startTime) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i(String.format("Download of DB [elapsedTime=%dms]",
                        elapsedTime));

    }

    protected long logStartTimeForDBUpdate() {
        long startTime = System.currentTimeMillis();
        String appId = mContextProvider.getQMContext().getAppId();
        // Reads the stored dbUpdate timestamp for the currently selected locale, not the locale
        // passed to update, and uses it only in the log line.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(null,
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                mContextProvider.getQMLocaleAccessor().getSelectedLocale());
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i(String.format("DB Download will start for [appId=%s, timestamp=%s]",
                        appId,
                        lastServerUpdate + ""));
        return startTime;
    }

    /**
     * Gives e.g. "DownloadDB_123"; the downloader call and both event handlers build the tag here,
     * so the three stay in step.
     */
    public String getDownloadDBUpdateFileProgressTag(String appId) {
        return "DownloadDB_" + appId;
    }

    protected QMDBContext createDBContext(String locale) {
        return new QMDBContext(mContextProvider.getQMContext().getAppId(), locale);
    }

    protected void unregisterFromEventBus() {
        QMEventBus.getInstance().unregister(this);
    }

    protected void registerToEventBus() {
        QMEventBus.getInstance().register(this);
    }

    /**
     * Appends ".gz" to the given path, e.g. "a.db" becomes "a.db.gz".
     */
    protected File getZipFile(String unzippedDBFile) {
        return new File(unzippedDBFile + ".gz");
    }

    /**
     * Builds SELECT * FROM the given table with LIMIT 1, used as a cheap existence check.
     */
    protected QMDatabaseQuery createTestQuery(String tableName) {
        return new QMDatabaseQuery(mDatabaseManager).setSelect("*").setFrom(tableName).setLimit("1");
    }

    protected IOUtilityAdapter getIOUtility() {
        return new IOUtilityImpl();
    }

    /**
     * Overridable factory called from the constructor.
     */
    protected DBFileManipulator createDBFileManipulator() {
        return new DBFileManipulator();
    }

    /**
     * Inner class that uses the outer updater's downloader, database manager and log builder, and
     * keeps the last database context for error reporting.
     */
    protected class DBFileManipulator extends UpdateFileManipulatorBase {
        protected QMDBContext dbContext;

        public File downloadDatabase(Context context, QMDBContext dbContext, String url) {
            // Stored before the download so logReplaceFileError, which reads this context's
            // locale, finds it set.
            this.dbContext = dbContext;

            // The destination comes from the database manager's temporary gzipped-file location
            // for this context.
            File downloadDestinationFile = mDatabaseManager.getTemporaryGZippedDBFile(dbContext, "databases");
            return downloadAndReplaceFile(context,
                    mFileDownloader,
                    downloadDestinationFile,
                    getDownloadDBUpdateFileProgressTag(mContextProvider.getQMContext().getAppId()),
                    url);
        }

        @Override
        public void logReplaceFileError(String url, Exception e) {
            QL.with(mContextProvider.getQMContext(), this)
                    .key(QL.LOG_KEY.DatabaseUpdate)
                    .key(LOG_KEY_DB_DOWNLOAD)
                    .e("Error encountered while download DB file ", e);
            // Begins an RPC entry with error number 2 carrying the URL and the failure message;
            // update later calls log on the same builder.
            logBuilder.begin()
                    .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                    .errorNumber("2")
                    .logMessage("DB Update failed due to connection status at " + url)
                    .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE, mAppId, dbContext.getLocale(), e.getMessage()));
        }
    }

}
