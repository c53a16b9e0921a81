package com.dralatix.core.database;

import android.content.Context;
import android.os.AsyncTask;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Caches one QMDatabase per context and name key, attaches companion databases, and handles file
 * swaps and upgrades. Dependencies are injected in the constructor through the app component.
 */
@Singleton
public class QMDatabaseManagerImpl implements QMDatabaseManager {

    @SuppressWarnings({"WeakerAccess", "unused"})
    protected static final String TAG = "QPDatabaseManager";
    protected Context mContext;
    public static final String SQL_DETACH_USERINFODB = "detach database UserInfoDB";

    public static final String SQL_DETACH_CONFERENCEDB = "detach database ConferenceDB";
    private static boolean SQL_CIPHER_LIBS_LOADED = false;

    @Inject
    QMMultiEventManager multiEventManager;

    @Inject
    QMDatabaseFileManager mDatabaseFileManager;

    @Inject
    QMDatabaseEncryptionHelper encryptionHelper;

    @Inject
    QMSwapDatabaseIndicator qpSwapDatabaseIndicator;

    /**
     * Maps each key from QMDatabaseUtility.getDatabaseKey to its open database. It is returned
     * directly by getDatabases, so callers share this map.
     */
    protected Hashtable<String, QMDatabase> mDatabases = new Hashtable<>();
    /**
     * Records which keys currently have their companion database attached. It is also used as the
     * lock for attach operations.
     */
    protected final Hashtable<String, Boolean> mAttachedDatabases = new Hashtable<>();

    private QMApplicationComponent appComponent;

    public QMDatabaseManagerImpl(Context context) {
        mContext = context;
        initInjectable();
    }

    public Hashtable<String, QMDatabase> getDatabases() {
        return mDatabases;
    }

    public void setDatabaseFileManager(QMDatabaseFileManager databaseFileManager) {
        mDatabaseFileManager = databaseFileManager;
    }

    /**
     * Gets the database requested. Creates it if it isn't loaded yet and
     * reopens it if it has been closed.
     *
     * @param qmDbContext context with which the database is identified
     * @param databaseName The name of the database
     * @return the QPDatabase for this context and name
     */
    @Override
    public QMDatabase getQMDatabase(QMDBContext qmDbContext, String databaseName) {
        String databaseKey = getDatabaseKey(qmDbContext, databaseName);
        QMDatabase db = mDatabases.get(databaseKey);

        if (db != null) {
            // The cached instance is rebuilt from its file path and opened if it was closed. If
            // rebuilding throws, the old closed instance is returned. The rebuilt instance is
            // put back into mDatabases.
            if (!db.isOpen()) {
                try {
                    boolean isDatabaseEncryptionEnabled = isEncryptionEnabled();
                    String databaseFilePath = mDatabaseFileManager.getDBPath(qmDbContext, databaseName);
                    loadSQLCipherLibs(mContext);
                    db = getQPDatabase(qmDbContext, databaseName, databaseFilePath, isDatabaseEncryptionEnabled);
                    initializeDb(db);
                    mDatabases.put(databaseKey, db);
                } catch (Exception e) {
                    QL.with(qmDbContext, this).d("---Unable to open database: " + databaseName, e);
                }
            }
            return db;
        } else {
            return createQPDatabase(qmDbContext, databaseName, databaseKey);
        }

    }

    /**
     * Create a new database of this file for this context
     *
     * @param qmDbContext The context whose database we are changing
     * @param databaseName     The name of the database
     * @param databaseFile   the database file
     * @return returns the QPDatabase that implements this file
     */
    @Override
    public QMDatabase getQPDatabase(QMDBContext qmDbContext, String databaseName, File databaseFile) {
        QMDatabase db = null;
        try {
            boolean isDatabaseEncryptionEnabled = isEncryptionEnabled();
            // Unlike getQMDatabase, this result is not cached in mDatabases. Any failure,
            // including in initDb, is logged and returns null, or a database whose initDb did not
            // finish.
            db = getQPDatabase(qmDbContext, databaseName, databaseFile.getAbsolutePath(), isDatabaseEncryptionEnabled);
            db.initDb();
        } catch (Exception e) {
            QL.with(qmDbContext, this).d("---Unable to open database: " + databaseName, e);
        }
        return db;
    }

    /**
     * Gets the file name of the database for this context
     *
     * @param qmDbContext The context whose database we are looking up
     * @param databaseName     The name of the database
     * @return returns the name of the database file
     */
    @Override
    public String getQPDatabaseFileName(QMDBContext qmDbContext, String databaseName) {
        File databaseFile = getQMDatabaseFile(qmDbContext, databaseName);
        return databaseFile.getName();
    }

    File getQMDatabaseFile(QMDBContext qmDbContext, String databaseName) {
        String databaseFilePath = mDatabaseFileManager.getDBPath(qmDbContext, databaseName);
        return new File(databaseFilePath);
    }

    /**
     * Returns a QPDatabase with its companion database attached for the context in question
     * (UserInfoDB for ConferenceDB, ConferenceDB otherwise)
     *
     * @param qmDbContext The context whose database we are changing
     * @param databaseName     The name of the database
     * @return returns the QPDatabase with the other database attached
     */
    @Override
    public QMDatabase getQPDatabaseWithAttachedDB(QMDBContext qmDbContext, String databaseName) {
        QMDatabase db = getQMDatabase(qmDbContext, databaseName);
        // Open the companion first: its first opening may replace its file (encryption), which an attach made before would not see
        getQMDatabase(qmDbContext, databaseName.equals("ConferenceDB") ? "UserInfoDB" : "ConferenceDB");

        // Attach the additional database
        synchronized (mAttachedDatabases) {
            String databaseKey = QMDatabaseUtility.getDatabaseKey(qmDbContext, databaseName);
            // A key that is missing or mapped to false both mean "not attached yet". The check,
            // attach and marking happen under one lock, so two callers cannot attach the same
            // companion twice. A repeated ATTACH under the same alias would fail.
            if (!mAttachedDatabases.containsKey(databaseKey) || !mAttachedDatabases.get(databaseKey)) {
                db.execSQL(getAttachDBSQL(mContext, qmDbContext, databaseName));
                // The handle is stored again here because getQMDatabase may have returned a newly
                // reopened instance that is not yet in the map.
                mDatabases.put(databaseKey, db);
                mAttachedDatabases.put(databaseKey, true);
            }
        }

        return db;
    }

    /**
     * Establish the database in the databases hash table. This loads the file and initializes all the classes that are req.
     *
     * @param databaseName the name of the database.
     * @param databaseKey  the key under which the database is stored.
     * @return the QPDatabase that we just created.
     */
    protected QMDatabase createQPDatabase(QMDBContext qmDbContext, String databaseName, String databaseKey) {
        // The file is made available before its path is resolved and opened. The native SQLCipher
        // libraries are loaded before the first database object is built.
        mDatabaseFileManager.ensureDatabaseAvailability(qmDbContext, databaseName, encryptionHelper);

        String databaseFileName = mDatabaseFileManager.getDBPath(qmDbContext, databaseName);
        boolean isDatabaseEncryptionEnabled = isEncryptionEnabled();
        loadSQLCipherLibs(mContext);

        QMDatabase db = getQPDatabase(qmDbContext, databaseName, databaseFileName, isDatabaseEncryptionEnabled);

        initializeDb(db);

        // The map entry is written only after initDb, so other lookups never get a
        // half-initialised database. There is no lock, so two first-time callers for the same key
        // can each create an instance, and the last put wins.
        mDatabases.put(databaseKey, db);

        return db;
    }

    boolean isEncryptionEnabled() {
        return mContext.getResources().getBoolean(R.bool.enableEncryption);
    }

    void initializeDb(QMDatabase db) {
        db.initDb();
    }

    /**
     * Swaps the conference database for this context.
     *
     * @param qmDbContext the context for this event.
     * @return true if the swap happened
     */
    @Override
    public boolean swapDatabase(QMDBContext qmDbContext) {
        // The swap always targets ConferenceDB.
        return swapDatabase(qmDbContext, "ConferenceDB");
    }

    @Override
    public boolean swapDatabaseIfTimestampAvailable(QMDBContext qmDbContext) {
        //If we don't have a vintage timestamp for the database then bail because
        //our DB is still good.
        if (!qpSwapDatabaseIndicator.isSwapDBAvailable(qmDbContext)) {
            return false;
        }

        //Proceed with swapping the database file
        return swapDatabase(qmDbContext, "ConferenceDB");
    }

    public boolean swapDatabase(QMDBContext qmDbContext, String databaseName) {
        boolean didSwapHappen = mDatabaseFileManager.swapDatabase(qmDbContext, databaseName);

        // Order matters. The old handles are closed before the swapped file is reopened, so no
        // open handle still points at the replaced file. The timestamp is saved through this
        // manager and so reads the fresh database. The event is posted last, so listeners see the
        // new file and timestamp.
        if (didSwapHappen) {
            // Close all the open databases if they are open
            QL.with(qmDbContext, this)
                    .key(QL.LOG_KEY.DatabaseUpdate)
                    .i("DB Swap success, closing all DBs for appId and reconnecting to the new DB.");
            closeDBsForContext(qmDbContext);
            //Refresh the now swapped database for usage
            getQMDatabase(qmDbContext, databaseName);
            // A value of 0 or less means there is no usable timestamp. In that case the swap still
            // counts as done, but nothing is written to the last-server-update table.
            long newDatabaseVintageTimestamp = qpSwapDatabaseIndicator.getSwapDBNewVintageTimestamp(qmDbContext);
            QL.with(qmDbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
                    .i(String.format("New DB vintage timestamp found [appId=%s, vintageTimestamp=%s]",
                            qmDbContext.getAppId(), newDatabaseVintageTimestamp));
            if(newDatabaseVintageTimestamp > 0) {
                // Save the timestamp for this database
                saveNewVintageTimestamp(qmDbContext, newDatabaseVintageTimestamp);
                QL.with(qmDbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
                        .i(String.format("New DB vintage timestamp saved [appId=%s, vintageTimestamp=%s]",
                                qmDbContext.getAppId(), newDatabaseVintageTimestamp));
            }
            // The indicator is cleared on both success and failure, so a failed swap is not
            // retried by swapDatabaseIfTimestampAvailable.
            qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(qmDbContext);

            QL.with(qmDbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).w("Swap DB process complete. DB File and Timestamp have been updated.");

            postSwapCompleteEvent(qmDbContext, databaseName);

        } else {
            qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(qmDbContext);
            QL.with(qmDbContext, this).i("Failed to swap. For this reason, data will reset and nothing would have changed. " +
                    "This could have been possible because of a corrupt database or download.");
        }
        return didSwapHappen;
    }

    /**
     * Closes the databases for this context on a background task
     */
    @Override
    public void closeDBsForContextInBackground(QMDBContext qmDbContext) {
        getCloseDBsForAppIdAsyncTask(qmDbContext).execute();
    }

    private AsyncTask<Void, Void, Void> getCloseDBsForAppIdAsyncTask(final QMDBContext dbContext) {
        // The task closes handles off the calling thread. The method returns before closing
        // finishes, so a caller that needs the handles closed should use closeDBsForContext.
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Close the old databases we no longer need
                closeDBsForContext(dbContext);
                return null;
            }
        };
    }

    /**
     * Close the databases for this qmDbContext and clear the  mDatabases hash
     *
     * @param qmDbContext The context being used
     */

    @Override
    public void closeDBsForContext(QMDBContext qmDbContext) {

        // Only these three names are closed and removed for the context. Cached databases under
        // any other name stay open.
        String[] databaseFileNames = new String[]{
                "SnapAppDB",
                "ConferenceDB",
                "UserInfoDB"};

        ArrayList<String> databaseFileNamesToClose = new ArrayList<>(Arrays.asList(databaseFileNames));
        // Detaching has to happen while the handles are still in mDatabases, because
        // detachDatabases looks each attached key up there. Closing first would lose the attach
        // state for keys that are removed.
        detachDatabases(qmDbContext);
        for (String databaseFileName : databaseFileNamesToClose) {
            String databaseKey = getDatabaseKey(qmDbContext, databaseFileName);
            QMDatabase db = mDatabases.get(databaseKey);
            if (db != null) {
                db.close();
                mDatabases.remove(databaseKey);
            }
        }
    }


    protected void detachDatabases(QMDBContext qmDbContext) {
        String encryptionCode = encryptionHelper.retrieveEncryptionCode(mContext);
        String conferenceDatabaseKey = QMDatabaseUtility.getDatabaseKey(qmDbContext, "ConferenceDB");
        String userInfoDatabaseKey = QMDatabaseUtility.getDatabaseKey(qmDbContext, "UserInfoDB");
        ArrayList<String> databaseKeysToDetach = new ArrayList<String>();
        // Only the ConferenceDB and UserInfoDB keys of this context are detached. Attached keys of
        // other contexts are skipped and stay marked as attached.
        for (String key : mAttachedDatabases.keySet()) {

            try {
                // A key that is attached but missing from mDatabases throws NullPointerException
                // on the next line. The catch below logs it and unmarks that key if it belongs
                // to this context.
                QMDatabase qmDatabase = mDatabases.get(key);

                IDatabaseWrapper db = qmDatabase.getDb();
                if (db != null) {
                    //detect the conference database
                    if (key.equals(conferenceDatabaseKey)) {
                        //Reopen the ConferenceDB file if it has been closed
                        if (!db.isOpen()) {
                            String conferenceDbPath = mDatabaseFileManager.getDBPath(qmDbContext, "ConferenceDB");
                            // A closed handle is reopened just to run the DETACH, with flags 0 and
                            // the current encryption code. The returned wrapper replaces the local
                            // reference only.
                            db = db.open(mContext, conferenceDbPath, encryptionCode, 0);
                        }
                        //Go to conference database and Detach
                        db.execSQL(SQL_DETACH_USERINFODB);
                        databaseKeysToDetach.add(conferenceDatabaseKey);
                    } else if (key.equals(userInfoDatabaseKey)) {

                        //Go to Userinfo and detach conferencedb
                        if (!db.isOpen()) {
                            String userInfoDbPath = mDatabaseFileManager.getDBPath(qmDbContext, "UserInfoDB");
                            db = db.open(mContext, userInfoDbPath, encryptionCode, 0);
                        }
                        //Go to user database and Detach
                        db.execSQL(SQL_DETACH_CONFERENCEDB);
                        databaseKeysToDetach.add(userInfoDatabaseKey);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (key.equals(conferenceDatabaseKey) || key.equals(userInfoDatabaseKey)) {
                    databaseKeysToDetach.add(key);
                }
            }
        }

        // Keys are removed after the loop, not during it, so the key set is not changed while it
        // is being iterated.
        for (String key : databaseKeysToDetach) {
            mAttachedDatabases.remove(key);
        }

    }

    protected String getAttachDBSQL(Context context, QMDBContext qmDbContext, String databaseName) {

        String encryptionCode = encryptionHelper.retrieveEncryptionCode(context);
        // The code is parsed as a base-32 number, so a code with characters outside 0-9 and a-v
        // (either case) throws NumberFormatException before any SQL is built. For example, "v"
        // parses to 31 and "10" to 32.
        BigInteger encryptionKey = new BigInteger(encryptionCode, TextUtility.RANDOM_NUMERIC_STRING_RADIX);
        String encryptionKeyString = encryptionKey.toString(10);
        // The key goes into the SQL text, so only accept a plain base-32 number
        if (!encryptionKeyString.matches("\\d+")) {
            throw new IllegalArgumentException("invalid key");
        }

        // Each database attaches its companion: ConferenceDB gets UserInfoDB, and any other name
        // gets ConferenceDB. Both use the same encryption code as the key. The alias chosen here
        // must match the name in the matching SQL_DETACH_* statement.
        if (databaseName.equals("ConferenceDB")) {
            String databasePath = mDatabaseFileManager.getDBPath(qmDbContext, "UserInfoDB");
            return "attach database '" + databasePath
                    + "' as UserInfoDB KEY '" + encryptionCode + "';";
        } else {
            String databasePath = mDatabaseFileManager.getDBPath(qmDbContext, "ConferenceDB");
            return "attach database '" + databasePath
                    + "' as ConferenceDB KEY '" + encryptionCode + "';";
        }
    }


    @Override
    public File getTemporaryDatabaseFile(QMDBContext qmDbContext, String databaseName) {
        return mDatabaseFileManager.getTemporaryDBFile(qmDbContext, databaseName);
    }

    @Override
    public File getTemporaryGZippedDBFile(QMDBContext qmDbContext, String databaseName) {
        return mDatabaseFileManager.getTemporaryGZippedDBFile(qmDbContext, databaseName);
    }

    /**
     * Closes the databases and, on a patch upgrade, backs them up to the temp directory;
     * otherwise deletes the database directories.
     *
     * @return true if the backups succeeded
     */
    @Override
    public boolean onUpgrade(AppUpgradeStatus status, QMDBContext qmDbContext, List<QMContext> upgradeContexts, QMMultiEventManager multiEventManager) {
        // The last-server-update table is cleared and the databases are closed for every upgrade
        // type. Only after that does the patch and non-patch handling split.
        boolean result = true;
        // Remove the last server update entry
        QMContainerQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        LastServerUpdateDAO lastServerUpdateDAO = getLastServerUpdateDAO(containerQuickEvent.getQMContext(), containerQuickEvent.getQMLocaleAccessor());
        lastServerUpdateDAO.clearTable();

        //Always close the databases on upgrade
        closeDBsForContext(qmDbContext);
        //Clear out the database values if this is not a patch upgrade
        boolean shouldClearDbData = !status.getUpgradeType().equals(AppUpgradeType.patch);
        // On a patch upgrade, SnapAppDB and UserInfoDB of the main context are backed up, then
        // UserInfoDB of each upgrade context. The result short-circuits, so a failed backup skips
        // the rest.
        if (!shouldClearDbData) {
            if (result) {
                result &= mDatabaseFileManager.backupDBFileToTempDir(qmDbContext, encryptionHelper, "SnapAppDB", "UserInfoDB");
            }
            if (result) {
                for (QMContext context : upgradeContexts) {
                    // The backup uses a context built from the app id alone, with an empty second
                    // argument.
                    QMDBContext dbContext = new QMDBContext(context.getAppId(), "");
                    result &= mDatabaseFileManager.backupDBFileToTempDir(dbContext, encryptionHelper, "UserInfoDB");
                }
            }
        } else {
            //DELETE DATABASES
            try {
                File databaseDir = mDatabaseFileManager.getDBDir(qmDbContext);
                IOUtility.deleteFileOrDirectory(databaseDir);

                for (QMContext context : upgradeContexts) {
                    File userinfoDir = mDatabaseFileManager.getDBDir(context);
                    IOUtility.deleteFileOrDirectory(userinfoDir);
                }
            } catch (IOException e) {
                QL.with(qmDbContext, this).e("Could not delete the databases", e);
            }
        }

        //Upgrade the database encryption if the backups succeeded
        {
            // The encryption upgrade runs only when every backup succeeded, or when the non-patch
            // delete path was taken.
            if (result) {
                encryptionHelper.onUpgrade(mContext, status, qmDbContext, upgradeContexts);
            }
        }
        return result;
    }

    /**
     * Check to see if the database file exists already.
     *
     * @return true if the database file exists.
     */
    @Override
    public boolean doesDatabaseExist(QMDBContext qmDbContext, String databaseName) {
        File databaseFile = mDatabaseFileManager.getDBFile(qmDbContext, databaseName);
        return databaseFile.exists();
    }


    /**********************************************************************
     *                       PROTECTED METHODS
     **********************************************************************/

    protected void postSwapCompleteEvent(QMDBContext qmDbContext, String databaseName) {

        OnDatabaseSwapCompleteEvent eventDatabaseSwapComplete = new OnDatabaseSwapCompleteEvent(qmDbContext, databaseName);
        QMEventBus.getInstance().post(eventDatabaseSwapComplete);

    }

    protected void saveNewVintageTimestamp(QMDBContext qmDbContext, long vintageTimestamp) {

        //Reset the Last Server Update
        QMLocaleManager qmLocaleManager = multiEventManager.getQMLocaleManager(qmDbContext.getAppId());
        LastServerUpdateDAO lastServerUpdateDAO = new LastServerUpdateDAOImpl(qmDbContext, qmLocaleManager, this);
        // Stores the vintage timestamp as the dbUpdate entry for the context's locale, with null
        // as the first argument.
        lastServerUpdateDAO.setLastServerUpdate(null,
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                qmDbContext.getLocale(),
                vintageTimestamp);

    }

    /**
     * Injection happens once per instance. Any field used before this call, such as mContext, must
     * already be set.
     */
    private void initInjectable() {
        if (appComponent == null) {
            appComponent = new AppComponentAccessor(mContext).getAppComponent();
            appComponent.inject(this);
        }
    }

    protected void loadSQLCipherLibs(Context context) {
        //Load the SQL cipher libs only once; calling this before the first use
        //of the database makes sure that they are loaded.
        if (!SQL_CIPHER_LIBS_LOADED) {
            SQLiteDatabase.loadLibs(context);
        }
        SQL_CIPHER_LIBS_LOADED = true;
    }

    /**
     * Gets the key under which the database is stored
     *
     * @param context      The context for this event
     * @param databaseName The name of the database
     * @return the database key
     */
    protected String getDatabaseKey(QMDBContext context, String databaseName) {
        return QMDatabaseUtility.getDatabaseKey(context, databaseName);
    }

    /**
     * Constructs a database object for the given elements.
     *
     * @param qmDbContext         used to identify which database object to return
     * @param databaseName              The name of the database
     * @param databaseFilePath          the uncompressed path coming in.
     * @return the constructed database
     */
    protected QMDatabase getQPDatabase(QMDBContext qmDbContext, String databaseName,
            String databaseFilePath, boolean isDatabaseEncryptionEnabled) {

        //Return our constructed database with all appropriate values set
        return new QMDatabase(mContext,
                qmDbContext,
                databaseName,
                databaseFilePath,
                isDatabaseEncryptionEnabled,
                new SQLCipherDatabaseWrapper(), encryptionHelper);
    }

    protected LastServerUpdateDAO getLastServerUpdateDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        return new LastServerUpdateDAOImpl(qmContext, localeAccessor, this);
    }
}
