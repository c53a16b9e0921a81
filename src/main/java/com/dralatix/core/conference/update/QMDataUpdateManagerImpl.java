/*
 * Tracks one running data updater per app and locale, starting new updaters on request and
 * forgetting them when the event bus reports that their run has ended. A trigger builds a key from
 * the app id and locale and ignores the request if that key is already in the map; otherwise it
 * creates a QMDataUpdater, stores it, then executes it. Cancellation only flags updaters, and the
 * map entry goes away when a complete, not-found, failed or cancelled event arrives.
 * Unknown-column events from JSON parsing are logged locally and passed to the RPC log builder.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.events.UnknownTableColumnLogEvent;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Starts at most one updater per app and locale pair and removes it when a completion, not-found,
 * failure or cancellation event arrives for that pair.
 */
public class QMDataUpdateManagerImpl implements QMDataUpdateManager {

    /**
     * Most of these dependencies are held only to be handed to each new updater in
     * createQPDataUpdater; the context and network helper providers are also used here for map
     * keys and logging.
     */
    private final Context context;
    QMDatabaseManager mDatabaseManager;
    QMFileManager mFileManager;
    private QMSwapDatabaseIndicator swapDatabaseIndicator;
    private QMDatabaseEncryptionHelper encryptionHelper;
    private QMContextProvider mContextProvider;
    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
    private BasicDAOProvider mBasicDAOProvider;
    DataUpdateStatusReporter mDataUpdateStatusReporter;
    private DatabaseEncryptionNetworkHelper mEncryptionNetworkHelper;

    /** Keep an in-memory map for the current data updaters for the app **/
    private Map<String, QMDataUpdaterBase> mMapOfRunningUpdaters;

    @Inject
    public QMDataUpdateManagerImpl(
            final Context context, 
            final QMSwapDatabaseIndicator swapDatabaseIndicator, 
            final QMDatabaseEncryptionHelper encryptionHelper, 
            final QMDatabaseManager dbManager,
            final QMFileManager fileManager, 
            final QMQuickEvent quickEvent, 
            DataUpdateStatusReporter dataUpdateStatusReporter,
            final DatabaseEncryptionNetworkHelper encryptionNetworkHelper) 
    {
        super();
        this.context = context;
        this.swapDatabaseIndicator = swapDatabaseIndicator;
        this.encryptionHelper = encryptionHelper;
        // The single QMQuickEvent object fills three roles, as context provider, network helper
        // provider and DAO provider, so it must implement all three interfaces.
        this.mContextProvider = quickEvent;
        this.mQPBasicNetworkHelperProvider = quickEvent;
        this.mBasicDAOProvider = quickEvent;
        this.mDatabaseManager = dbManager;
        this.mFileManager = fileManager;
        this.mDataUpdateStatusReporter = dataUpdateStatusReporter;
        this.mEncryptionNetworkHelper = encryptionNetworkHelper;
        // Keyed by the "appId_localeId" string from getQPUpdaterMapTag.
        mMapOfRunningUpdaters = new HashMap<String, QMDataUpdaterBase>();
        // Registering here lets the subscribe methods below receive status events for the whole
        // life of the object; without it, finished updaters would never be removed and every later
        // trigger for the same pair would be ignored.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void triggerUpdate() {
        // Uses the currently selected locale and never forces a full update.
        String localeId = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
        triggerUpdate(localeId, false);
    }

    @Override
    public void triggerUpdate(String localeId, Boolean isForceFull) {
        // For app id "42" and locale "en" the key is "42_en".
        String updaterTag = getQPUpdaterMapTag(mContextProvider.getQMContext().getAppId(), localeId);
        // A second request for a pair that is already running is logged and dropped along with its
        // isForceFull value, so a forced full update asked for during a normal run does not
        // happen.
        if (mMapOfRunningUpdaters.containsKey(updaterTag)) {
            QL.with(mContextProvider.getQMContext(),this)
                    .key(QL.LOG_KEY.DatabaseUpdate)
                    .i(String.format("Update already running for %s. The manager " +
                        "will ignore this update request.", 
                        updaterTag));
        } else {
            // A new updater object is made for every accepted request.
            QMDataUpdaterBase updaterTask = createQPDataUpdater();
            updaterTask.setForceFullDBUpdate(isForceFull);
            // Added before execute starts, so the completion event always finds the entry to remove.
            mMapOfRunningUpdaters.put(updaterTag, updaterTask);
            updaterTask.execute(localeId);
        }
    }

    @Override
    public void cancelUpdate(String localeId) {
        String updaterTag = getQPUpdaterMapTag(mContextProvider.getQMContext().getAppId(), localeId);
        QMDataUpdaterBase process = getMapOfRunningUpdaters().get(updaterTag);
        // Does nothing when no updater is running for the pair; otherwise it only sets the flag,
        // and the map entry stays until an end event arrives.
        if(process != null) {
            process.setCancelRequested(true);
        }
    }

    @Override
    public void cancelAllUpdates() {
        for(QMDataUpdaterBase updater : getMapOfRunningUpdaters().values()) {
            // Only flags cancellation; entries stay in the map until a completion, not-found,
            // failure or cancellation event removes them.
            updater.setCancelRequested(true);
        }
    }

    @Override
    public boolean isUpdateRunning() {
        return false;
    }

    /**
     * Protected so a subclass can return a different updater; every updater made here gets the
     * same dependencies.
     */
    protected QMDataUpdaterBase createQPDataUpdater() {
        return new QMDataUpdater(context, swapDatabaseIndicator, encryptionHelper, 
                mDatabaseManager, mFileManager, mContextProvider, 
                mQPBasicNetworkHelperProvider, mBasicDAOProvider, 
                mDataUpdateStatusReporter, mEncryptionNetworkHelper);
    }

    protected Map<String, QMDataUpdaterBase> getMapOfRunningUpdaters() {
        return mMapOfRunningUpdaters;
    }

    /**
     * Rebuilds the key from the event's app id and locale, so an event for a pair that is not in
     * the map, or has already been removed, changes nothing.
     */
    protected void updateHasCompletedExecution(QMDBContext qpdbContext) {
        String updaterTag = getQPUpdaterMapTag(qpdbContext);
        if (mMapOfRunningUpdaters.containsKey(updaterTag)) {
            mMapOfRunningUpdaters.remove(updaterTag);
        }
    }

    /**
     * Both overloads use the same format, which keeps keys built from events equal to keys built
     * at trigger time.
     */
    protected String getQPUpdaterMapTag(QMDBContext qpdbContext) {
        return getQPUpdaterMapTag(qpdbContext.getAppId(), qpdbContext.getLocale());
    }

    protected String getQPUpdaterMapTag(String appId, String localeId) {
        return String.format("%s_%s", appId, localeId);
    }

    /**
     * The four handlers below treat not found, complete, failed and cancelled alike: each frees
     * the slot for that app and locale so a later trigger can start a new updater.
     */
    @Subscribe
    public void onUpdateNotFound(OnDataUpdateNotFoundEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onUpdateComplete(OnDataUpdateCompleteEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onUpdateFailed(OnDataUpdateFailedEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onUpdateCancelled(OnDataUpdateCancelledEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onDataUpdateLogEvent(UnknownTableColumnLogEvent event) {
        UnknownTableColumnException exception = event.getException();
        String message = String.format("Invalid reference to column [%s] in table [%s] during JSON update.",
                exception.getUnknownColumnName(),
                exception.getTableName());

        // Error number sent with the RPC log entry for unknown-column failures.
        String errorNumber = "3";
        String logMessage = message;
        // The whole JSON object is put in the details text.
        String logDetails = "JSON String " + event.getJSONObject().toString();
        // The locale comes from the current selection, not from the update that raised the event,
        // so it can differ if the locale changed during the run.
        String localeId = mContextProvider.getQMLocaleAccessor().getSelectedLocale();

        logJSONParseError(localeId, exception, message, errorNumber, logMessage, logDetails);
    }

    void logJSONParseError(String localeId, Exception exception, String eventMessage, String errorNumber, String logMessage, String logDetails) {
        QL.with(mContextProvider.getQMContext(),this)
                .key(QL.LOG_KEY.DatabaseUpdate)
                .key("JSON Update")
                .e(eventMessage, exception);

        // Fills the RPC log builder with the JSONUpdate system code, the error number and message,
        // and details prefixed with the app id and locale, for example "[appId: 42, localeId: en]
        // - JSON String {...}".
        mQPBasicNetworkHelperProvider.getRPCLogBuilder().begin()
                .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
                .errorNumber(errorNumber)
                .logMessage(logMessage)
                .logDetails(String.format("[appId: %s, localeId: %s] - %s",
                        mContextProvider.getQMContext().getAppId(), localeId, logDetails));

    }

}
