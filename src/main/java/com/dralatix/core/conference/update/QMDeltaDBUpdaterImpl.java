/*
 * Downloads a database delta for one locale, applies it to the local "ConferenceDB" database, and
 * on success records the server's vintage for that locale. update() fetches and parses the
 * response, then hands its delta object to parseAndInsertDeltaJSON, which saves each record of
 * each top-level key through a QMObjectJSONPimper inside one database transaction, reporting
 * progress and polling the cancel indicator along the way. Errors go to the QL log and are staged
 * on the shared QMRPCLogBuilder, which update() flushes once at the end. The helper methods are
 * package-private or protected, so code in this package or a subclass can call or replace them.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO.LASTSERVERUPDATE_TYPE;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObjectJSONPimper;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QL.LOG_KEY;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.util.Iterator;
import java.util.Locale;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMDeltaDBUpdaterImpl implements QMDeltaDBUpdater {

    /**
     * Filled with appId, localeId and a detail string, in that order; every detail sent to the RPC
     * log builder goes through it.
     */
    private static final String LOG_STRING_FORMAT_JSON_DB_UPDATE = "[appId: %s, localeId: %s] - %s";
    private static final String LOG_KEY_JSON_UPDATE = "JSON Update";
    private static final String JSON_RESULT_KEY_VINTAGE = "vintage";
    private static final String JSON_RESULT_KEY_DELTA = "delta";

    protected QMDatabaseManager mDatabaseManager;

    private QMContextProvider mContextProvider;
    private DataUpdateNetworkHelper mDataUpdateNetworkHelper;
    private LastServerUpdateDAO mLastServerUpdateDAO;

    private final Context context;
    /**
     * Read once in the constructor for log text; getDBContext instead reads the app ID from the
     * provider again on each call.
     */
    private String mAppId;

    /**
     * Shared by both error helpers, which stage entries with begin(), and by update(), which sends
     * them with log().
     */
    private QMRPCLogBuilder logBuilder;

    private SimpleProgressReporter mProgressReporter;
    private DataUpdateCancelIndicator mCancelIndicator;

    /**
     * Package-private, so instances are created from this package; the context provider must
     * already hold a QM context, since the app ID is read from it here.
     */
    QMDeltaDBUpdaterImpl(Context context,
                         QMDatabaseManager databaseManager,
                         QMContextProvider contextProvider,
                         DataUpdateNetworkHelper dataUpdateNetworkHelper,
                         LastServerUpdateDAO lastServerUpdateDAO,
                         QMRPCLogBuilder logBuilder,
                         SimpleProgressReporter progressReporter,
                         DataUpdateCancelIndicator cancelIndicator) {
        this.context = context;
        mDatabaseManager = databaseManager;
        mContextProvider = contextProvider;
        mDataUpdateNetworkHelper = dataUpdateNetworkHelper;

        mLastServerUpdateDAO = lastServerUpdateDAO;

        this.logBuilder = logBuilder;
        mAppId = mContextProvider.getQMContext().getAppId();

        mProgressReporter = progressReporter;
        mCancelIndicator = cancelIndicator;
    }

    @Override
    public boolean update(String localeId) {
        boolean success = false;

        try {
            // The network helper returns the raw JSON text; malformed text throws JSONException,
            // handled below.
            JSONObject updateResults = createJSONObject(mDataUpdateNetworkHelper.getDeltaDB(localeId));

            // Read before any data is applied, so a response without a vintage fails with
            // JSONException and nothing is written.
            long vintage = updateResults.getLong(JSON_RESULT_KEY_VINTAGE);

            // The vintage is saved only when the delta applied.
            // A failed update leaves the previous vintage in place.
            if (parseAndInsertDeltaJSON(localeId, updateResults.getJSONObject(JSON_RESULT_KEY_DELTA))) {
                // The first argument is passed empty; the row is keyed by the dbUpdate type name
                // and the locale.
                mLastServerUpdateDAO.setLastServerUpdate(
                        "",
                        LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                        localeId,
                        vintage);

                QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("Update successful, saving vintage = " + vintage);
                success = true;
            } else {
                QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("Update failed for vintage = " + vintage);
            }
        } catch (NetworkManagerException e) {
            // Each failure path logs and stages an entry, then falls through with success still
            // false.
            logJSONUpdateError(localeId, e,
                    "Network Error encountered while trying to perform a JSON update",
                    "JSON is null or blank");
        } catch (JSONException e) {
            logJSONUpdateError(localeId, e,
                    "JSON Error encountered while trying to perform a JSON update",
                    "JSON delta returned is not parseable");
        } catch (Exception e) {
            logJSONUpdateError(localeId, e,
                    "Unexpected Error encountered while trying to perform a JSON update",
                    "Unexpected Error encountered while trying to perform a JSON update, " + e.getMessage());
        }

        // Runs on success and after every caught exception, sending whatever entry the helpers
        // staged.
        logBuilder.log();

        return success;
    }

    /**
     * Parse the object which represents the delta updated to be applied against the device's database.
     * @param localeId the locale ID key which is the related database.
     * @param delta the JSONObject containing the delta update, ready to be persisted to the device.
     * @return boolean true if the delta update was applied, false if the update failed or was cancelled,
     * e.g. because of SQLExceptions or a cancel before parsing or during insertion.
     */
    boolean parseAndInsertDeltaJSON(String localeId, JSONObject delta) throws JSONException {
        // The start time and byte size feed the completion report written after the transaction
        // ends.
        long startTime = System.currentTimeMillis();
        // getBytes uses the platform default charset, so a multi-byte character adds more than one
        // to this size.
        int deltaByteSize = delta.toString().getBytes().length;

        // Checked before any transaction is opened, so a cancel here has nothing to undo.
        if(mCancelIndicator.isCancelRequested()){
            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                    .i("JSON Update cancel requested before parsing began.");
            // Returning false here keeps update() from storing the new vintage, since no record of
            // this delta was written.
            return false;
        }

        logStartOfDeltaUpdate(delta, deltaByteSize);

        boolean failed = false;
        // The context pairs the app ID with the locale, so each locale writes to its own database.
        QMDBContext qmDBContext = getDBContext(localeId);
        QMDatabase qmDatabase = mDatabaseManager.getQMDatabase(qmDBContext, "ConferenceDB");
        QMObjectJSONPimper qpObjectJSONHelper = null;
        long totalNumberOfRecordsInserted = 0;
        // Computed up front as the denominator of the progress percentage.
        long totalNumberOfRecordsToBeInserted = getTotalNumberOfRecordsToBeInserted(delta);
        try {
            // Built inside the try, so an UnknownTableColumnException from construction is caught
            // below, marks the update failed and leaves no transaction open.
            qpObjectJSONHelper = getQPObjectJSONHelper(qmDBContext);

            // Every save below runs inside this transaction. If failed is set,
            // setTransactionSuccessful is never called, and endTransaction in the finally block
            // then discards the writes made since the last yield below.
            qmDatabase.beginTransaction();
            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                    .i("DB transaction started");

            // set when no further keys should be processed (SQLite error or cancel)
            boolean stopped = false;
            Iterator<?> keys = delta.keys();
            for (; !stopped && keys.hasNext(); ) {
                String key = (String) keys.next();
                // The counter goes up once here for each key and again below for each saved
                // record; the same value is logged as the record count in the completion report.
                totalNumberOfRecordsInserted++;

                // Float division, so a zero total does not throw; e.g. a counter of 3 against 12
                // expected records gives 0.25 × 100 = 25 percent.
                int percentLoaded = (int)(((float) totalNumberOfRecordsInserted / (float) totalNumberOfRecordsToBeInserted) * 100.0f);

                // Progress is reported once per key, before that key's records are saved.
                mProgressReporter.updateProgress(percentLoaded);

                try {
                    JSONArray objArray = delta.optJSONArray(key);
                    // A key whose value is not an array is skipped without error;
                    // getTotalNumberOfRecordsToBeInserted leaves out the same keys.
                    if (objArray == null) {
                        continue;
                    }
                    int len = objArray.length();
                    for (int index = 0; index < len; index++) {
                        // getJSONObject throws JSONException when an element is not an object; the
                        // per-key catch below then marks the update failed and moves to the next
                        // key.
                        JSONObject obj = objArray.getJSONObject(index);
                        try {
                            qpObjectJSONHelper.save(key, obj);
                            totalNumberOfRecordsInserted++;
                        } catch (NullPointerException npe) {
                            // A NullPointerException from the helper is logged as a key with no
                            // matching object definition; it neither sets failed nor stops other
                            // keys, so the update can still succeed.
                            logJSONParseError(localeId, npe, "Received JSON object with no corresponding object defined key: " + key,
                                    "2",
                                    "Received JSON object with no corresponding object defined key " + key,
                                    "JSON String " + obj.toString());
                            // skip the remaining records of this key
                            break;
                        } catch (UnknownTableColumnException utce) {
                            // As with the NullPointerException case, a bad column is logged and
                            // announced but does not set failed, so the transaction can still
                            // commit.
                            String errorMessage = String.format("Invalid reference to column [%s] in table [%s] during JSON update.",
                                    utce.getUnknownColumnName(), utce.getTableName());
                            logJSONParseError(localeId, utce, errorMessage,
                                    "3",
                                    errorMessage,
                                    "JSON String " + obj.toString());

                            // Notify any listeners that something bad has happened during the JSON update
                            UnknownTableColumnEvent unknownTableColumnEvent = new UnknownTableColumnEvent(mContextProvider.getQMContext(),
                                    errorMessage);
                            QMEventBus.getInstance().post(unknownTableColumnEvent);
                            // skip the remaining records of this key
                            break;
                        } catch (SQLiteException sqle) {
                            // A SQLite error ends both loops, and failed keeps the transaction
                            // from being marked successful.
                            stopped = true;
                            logJSONParseError(localeId, sqle, "Could not initialize or commit JSON Update for table "
                                            + key,
                                    "1",
                                    "JSON DB Update failed with key " + key,
                                    String.format("[key: %s] %s - JSON String %s",
                                            key, sqle.getMessage(), obj.toString()));
                            failed = true;
                            break;
                        } catch (Exception e) {
                            // Any other save error marks the update failed but carries on with the
                            // next record, so later records are still attempted before the
                            // transaction ends unsuccessfully.
                            logJSONParseError(localeId, e, "Could not initialize or commit JSON Update for table " + key,
                                    "1",
                                    "JSON DB Update failed with key " + key,
                                    String.format("[key: %s] %s - JSON String %s",
                                            key, e.getMessage(), obj.toString()));
                            failed = true;
                        }

                        // Polled after every record that did not break out above; a cancel counts
                        // as a failure, so update() does not store the vintage.
                        if(mCancelIndicator.isCancelRequested()){
                            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                                    .i("JSON Update canceled during insertion.");
                            failed = true;
                            stopped = true;
                            break;
                        }

                        // This can yield the transaction lock to other database users during a
                        // long delta, so readers are not blocked for the whole update. A yield
                        // commits the writes so far, which a later failure no longer rolls back.
                        qmDatabase.yieldIfContendedSafely(5000);
                    }
                } catch (Exception e) {
                    // Catches errors outside a single save, such as a non-object array element,
                    // and continues with the next key unless stopped is set.
                    logJSONParseError(localeId, e, e.getMessage(),
                            "1",
                            "JSON DB Update failed with key " + key,
                            String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, localeId,
                                    e.getMessage()));
                    failed = true;
                }
            }

            // Marks the transaction successful only when one is still open and no step failed.
            if (qmDatabase.inTransaction() && !failed) {
                qmDatabase.setTransactionSuccessful();
                QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("JSON Update final transaction was successful");
            } else {
                QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("JSON Update final transaction failed");
            }
        } catch (Exception exception) {
            // Reached when, for example, the helper cannot be built or beginTransaction throws;
            // failed keeps update() from storing the vintage.
            failed = true;
            logJSONParseError(localeId, exception, exception.getMessage(),
                    "1",
                    "JSON DB Update failed.",
                    String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, localeId,
                            exception.getMessage()));
        } finally {
            // Invalidated on every path once it has been created.
            if (qpObjectJSONHelper != null) {
                qpObjectJSONHelper.invalidate();
            }
            try {
                // Guarded because no transaction is open if building the helper or
                // beginTransaction failed.
                if (qmDatabase.inTransaction()) {
                    QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                            .i("JSON Update transaction ended.");
                    // Without a preceding setTransactionSuccessful this discards the writes not
                    // yet committed.
                    qmDatabase.endTransaction();
                }
            } catch (InterruptedException e) {
                // endTransaction can throw InterruptedException here; it is logged and the method
                // still reports and returns.
                QL.with(mContextProvider.getQMContext(), LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .e("DB Sempahore could not end for JSON Update");
            }
        }

        // Called after the finally block, so it also runs when the outer catch handled an
        // exception.
        reportJSONUpdateCompletionStatus(
                startTime,
                failed,
                deltaByteSize,
                totalNumberOfRecordsInserted);

        // True only when no failure or cancel was recorded; records skipped in the
        // NullPointerException and unknown-column cases do not change it.
        return !failed;

    }

    /**
     * Builds a new context on each call from the provider's current app ID.
     */
    protected QMDBContext getDBContext(String localeId) {
        return new QMDBContext(mContextProvider.getQMContext().getAppId(), localeId);
    }

    /**
     * size is the character count of the delta text and # of bytes its encoded length; a delta
     * containing one "é" has one more byte than characters under a UTF-8 default.
     */
    void logStartOfDeltaUpdate(JSONObject delta, int deltaByteSize) {
        QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                .i(String.format(Locale.getDefault(), "JSON data insertion starting [size=%d bytes, # of bytes=%d]",
                        delta.toString().length(),
                        deltaByteSize));
    }

    /**
     * Sums the array lengths of all keys; e.g. {"a":[{},{}],"b":[{}],"c":5} gives 3, since c is
     * not an array, and an empty delta gives 0.
     */
    long getTotalNumberOfRecordsToBeInserted(JSONObject delta) {
        long totalNumberOfRecordsToBeInserted = 0;
        Iterator<?> keys = delta.keys();
        for (; keys.hasNext(); ) {
            String key = (String) keys.next();
            JSONArray objects = delta.optJSONArray(key);
            if (objects != null) {
                totalNumberOfRecordsToBeInserted += objects.length();
            }
        }
        return totalNumberOfRecordsToBeInserted;
    }

    /**
     * Cancel is checked first, so a cancelled run is reported as cancelled although it also set
     * failed; the flag is read again here, so a cancel requested after the loop ends also shows as
     * cancelled.
     */
    void reportJSONUpdateCompletionStatus(long start, boolean failed, int deltaByteSize, long totalNumberOfRecordsInserted) {
        long elapsedTime = System.currentTimeMillis() - start;
        String statusString = "finished";

        if(mCancelIndicator.isCancelRequested()){
            statusString = "cancelled";
        } else if (failed) {
            statusString = "failed";
        }

        QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                .i(String.format(Locale.getDefault(), "Update %s for JSON [size=%d bytes, elapsedTime=%dms, # of records=%d]",
                        statusString,
                        deltaByteSize,
                        elapsedTime,
                        totalNumberOfRecordsInserted));
    }

    /**
     * Callers pass "1" for failed updates, "2" for keys without a definition and "3" for unknown
     * columns; the entry is only staged here and is sent by the logBuilder.log() call in update().
     */
    void logJSONParseError(String localeId, Exception e, String message, String errorNumber, String logMessage, String logDetails) {
        QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).e(message, e);
        logBuilder.begin()
                .systemCode(RPC_LOG_SYSTEM_KEYS.JSONUpdate)
                .errorNumber(errorNumber)
                .logMessage(logMessage)
                .logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, localeId,
                        logDetails));
    }

    /**
     * Like logJSONParseError but with a fixed error number and message and without the JSON Update
     * log key; update() uses it for the exceptions it catches.
     */
    void logJSONUpdateError(String localeId, Exception e, String message, String logDetails) {
        QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).e(message, e);
        logBuilder.begin()
                .systemCode(RPC_LOG_SYSTEM_KEYS.JSONUpdate)
                .errorNumber("1")
                .logMessage("JSON DB Update failed.")
                .logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, localeId,
                        logDetails));
    }

    /**
     * Protected, so a subclass can supply the parsed response; new JSONObject throws JSONException
     * for malformed text.
     */
    protected JSONObject createJSONObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Protected, so a subclass can supply its own save helper; each call builds a new one bound to
     * the given context and "ConferenceDB".
     */
    protected QMObjectJSONPimper getQPObjectJSONHelper(QMDBContext qmDBContext) throws UnknownTableColumnException {
        return new QMObjectJSONPimper(qmDBContext, mDatabaseManager, "ConferenceDB");
    }
}
