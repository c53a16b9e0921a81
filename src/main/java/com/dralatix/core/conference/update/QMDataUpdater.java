/*
 * Runs one background update pass for a single locale. It asks the server for status, then, in
 * order, handles an archived or forced-upgrade app version, updates the project package, and
 * finally runs either a full database download or a delta update. The flags set on the base class
 * during doInBackground, together with its result, decide which single status-reporter callback
 * onPostExecute fires. Helper updaters are built by protected factory methods and are handed this
 * object. A static flag shared by all instances can force the project-modified path on later runs.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatix.conference.beacons.event.QMBeaconUpdateRegionsEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class QMDataUpdater extends QMDataUpdaterBase {

	/**
	 * Static, so it spans instances; doInBackground only ever sets it to true, so once set every
	 * later run repeats the project-modified path until setNeedToReload(false) is called.
	 */
	private static boolean needToReloadEvent = false;

	/**
	 * The most recent exception from any step, passed to notifyUpdateFailed; it stays null when a
	 * run fails without one, such as on an empty status response.
	 */
	private Exception lastErrorException;
	private final Context context;

	private QMDatabaseManager databaseManager;
	private QMFileManager fileManager;
	private QMSwapDatabaseIndicator swapDatabaseIndicator;
	private QMDatabaseEncryptionHelper encryptionHelper;
	private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
	private BasicDAOProvider mBasicDAOProvider;
	private QMContextProvider mContextProvider;

	private QMDataUpdateStatusCheckResponse mCheckStatusResponse;

	private DataUpdateCheckUpdateType mUpdateType;
	private DataUpdateStatusReporter mStatusReporter;
	private String mLocaleToUpdate;
	private QMRPCLogBuilder logBuilder;
	private DatabaseEncryptionNetworkHelper encryptionNetworkHelper;
	

	public QMDataUpdater(Context context, QMSwapDatabaseIndicator swapDatabaseIndicator, QMDatabaseEncryptionHelper encryptionHelper, QMDatabaseManager databaseManager, QMFileManager fileManager, QMContextProvider mContextProvider, QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider, BasicDAOProvider mBasicDAOProvider, DataUpdateStatusReporter mStatusReporter, DatabaseEncryptionNetworkHelper encryptionNetworkHelper) {
		this.context = context;
		this.fileManager = fileManager;
		this.swapDatabaseIndicator = swapDatabaseIndicator;
		this.encryptionHelper = encryptionHelper;
		this.databaseManager = databaseManager;

		this.mContextProvider = mContextProvider;
		this.mQPBasicNetworkHelperProvider = mQPBasicNetworkHelperProvider;
		this.mBasicDAOProvider = mBasicDAOProvider;
		
		logBuilder = mQPBasicNetworkHelperProvider.getRPCLogBuilder();
		
		this.mStatusReporter = mStatusReporter;
		this.encryptionNetworkHelper = encryptionNetworkHelper;
	}

	static final String LOG_STRING_FORMAT_STATUS_CHECK = "[appId: %s, localeId: %s] - %s";

	@Override
	protected Boolean doInBackground(String... params) {
		// At least the locale is needed.
		if (params == null || params.length == 0)
			return false;
		// Cleared first so that only the no-data-update branch below can mark everything as up to
		// date.
		this.setAllUpToDate(false);

		DataUpdateNetworkHelper dataUpdateProvider = mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper();

		String appId = mContextProvider.getQMContext().getAppId();
		mLocaleToUpdate = params[0];

		try {
			// Get the update status for the requested locale
			mStatusReporter.notifyCheckUpdateStatus(mLocaleToUpdate);
			// The app's template version resource is sent with the locale and last server update
			// time.
			String applicationTemplateVersion = context.getString(R.string.TemplateVersion);
			mCheckStatusResponse = dataUpdateProvider.checkStatus(mLocaleToUpdate, getLastServerUpdate(), applicationTemplateVersion);
		} catch (Exception ex) {
			// The failure is recorded but execution continues; mCheckStatusResponse stays null, so
			// the check below returns false.
			lastErrorException = ex;
			QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e(String.format("Failed Update check for [%s,%s]", appId, mLocaleToUpdate), ex);
			logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate).errorNumber("5").logMessage("Check DB Update available failed.")
			.logDetails(String.format("[appId: %s, localeId: %s] - %s", mContextProvider.getQMContext().getAppId() , mLocaleToUpdate, "Failed to perform checkStatus in " + getClass().getName() + " with exception: " + ex.getMessage()));
			logBuilder.log();
		}

		// A response whose three sections are all null counts as a failed check.
		if (mCheckStatusResponse == null || (mCheckStatusResponse.dataData == null && mCheckStatusResponse.packageData == null && mCheckStatusResponse.versionData == null)) {
			return false;
		}
		
		//The following field, if populated, requires a hard block
		if(mCheckStatusResponse.versionData != null && mCheckStatusResponse.versionData.status != null) {
			// The update URL and installed version code are stored before deciding; a status that
			// is neither archived nor backed by forceUpgrade falls through to the normal update.
			QMSharedPreferenceManager mSharedPrefrencManager = new QMSPManagerImpl(context);
			
			String updateUrl = mCheckStatusResponse.versionData.updateUrl;
			if(updateUrl != null && !updateUrl.isEmpty()) {
				mSharedPrefrencManager.putStringSharedPreferences("archivedAppUpdateUrl", updateUrl);
			}
			
			// Fallback version code kept when the package lookup fails.
			int currentVersion = 1;
			
			try {
			    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			    currentVersion = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				lastErrorException = e;
			    e.printStackTrace();
			}
			
			
			mSharedPrefrencManager.putIntSharedPreferences("archivedVersion", currentVersion);
			
			// Archived wins over forceUpgrade. Both return true without touching the project or
			// data, and onPostExecute reports them ahead of the result.
			if(DataUpdateCheckVersionStatusType.archived.toString().equals(mCheckStatusResponse.versionData.status)) {
				mSharedPrefrencManager.putBooleanSharedPreferences("archivedApp", true);
				setArchived(true);
				return true;
			} else if(mCheckStatusResponse.versionData.forceUpgrade) {
				mSharedPrefrencManager.putBooleanSharedPreferences("forcedUpgrade", true);
				setForceUpgrade(true);
				return true;
			}
		}

		QMProjectUpdater projectUpdater = createProjectUpdater();
		// The project update runs before the data check; a changed project or the static flag
		// marks a reload and notifies listeners.
		if (projectUpdater.updateProject(mCheckStatusResponse.packageData) || needToReloadEvent) {
			setNeedToReload(true);
			onProjectXMLUpdate();
		}

		// Cancellation is polled only here, between the project step and the data step.
		if (isCancelRequested()) {
			return false;
		}

		// Run the data update only if the server reports one is available
		if (mCheckStatusResponse.dataData != null && mCheckStatusResponse.dataData.updateStatus) {
			// Convert the received update type string to its enum value
			try {
				// valueOf throws on a null or unknown name; the exception is kept and mUpdateType
				// stays null, which the next check turns into a logged failure.
				mUpdateType = DataUpdateCheckUpdateType.valueOf(mCheckStatusResponse.dataData.updateType);
			} catch (Exception ex) {
				lastErrorException = ex;
			}

			if (mUpdateType == null) {
				logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown).errorNumber("1").logMessage("getStatus updateType could not be parsed").logDetails(String.format("[appId: %s, localeId: %s] - %s", mContextProvider.getQMContext().getAppId(), mLocaleToUpdate, "getStatus-updateType = " + mCheckStatusResponse.dataData.updateType));
				logBuilder.log();
				return false;
			}

			// A forced full update overrides a delta response; in that case getLastServerUpdate
			// also sent 0 to the server.
			if (shouldForceFullDBUpdate() || mUpdateType.equals(DataUpdateCheckUpdateType.full)) {
				// A null or non-numeric lastModTime ends the run as a failure carrying the
				// exception.
				long lastModTime;
				try {
					lastModTime = Long.parseLong(mCheckStatusResponse.dataData.lastModTime);
				} catch (NumberFormatException ex) {
					lastErrorException = ex;
					return false;
				}
				QMFullDBUpdater dbUpdater = createDBUpdater();
				return dbUpdater.update(mCheckStatusResponse.dataData.fullDBUrl, lastModTime, mLocaleToUpdate);
			} else if (mUpdateType.equals(DataUpdateCheckUpdateType.delta)) {
				QMDeltaDBUpdater mJSONUpdater = createJSONUpdater();
				return mJSONUpdater.update(mLocaleToUpdate);
			}
		} else {
			// The data is up to date; if the project is up to date as well,
			// flag everything as up to date.
			if (mCheckStatusResponse.packageData != null && !mCheckStatusResponse.packageData.updateStatus) {
				// Requires packageData to be present and report no update; with a null packageData
				// the flag stays false, so onPostExecute reports completion rather than "not
				// found".
				this.setAllUpToDate(true);
			}
			return true;
		}

		// Reached only when the parsed type is neither full nor delta, and that case counts as
		// success.
		return true;
	}

	public static void setNeedToReload(boolean needToReload) {
		needToReloadEvent = needToReload;
	}

	/**
	 * Returns 0 in place of the stored timestamp when a full update is forced or the provider or
	 * DAO is missing.
	 */
	private long getLastServerUpdate() {
		if (!shouldForceFullDBUpdate() && mBasicDAOProvider != null && mBasicDAOProvider.getLastServerUpdateDAO() != null) {
			return mBasicDAOProvider.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), mLocaleToUpdate);
		}
		return 0;
	}

	/**
	 * Fires exactly one outcome in priority order: archived, forced upgrade, cancelled, up to
	 * date, success, then failure. A null result counts as failure. notifyContainerRefreshComplete
	 * follows every outcome.
	 */
	@Override
	protected void onPostExecute(Boolean resultSuccessful) {
		if (this.isArchived()) {
			mStatusReporter.notifyArchivedStatus(mLocaleToUpdate);
		}else if(this.isForceUpgrade()) {
			mStatusReporter.notifyForceUpgrade(mLocaleToUpdate);
		}else if (this.isCancelRequested()) {
			mStatusReporter.notifyUpdateCancelled(mLocaleToUpdate);
		} else if (this.isAllUpToDate()) {
			mStatusReporter.notifyUpdateNotFound(mLocaleToUpdate);
		} else if (resultSuccessful != null && resultSuccessful) {
			mStatusReporter.notifyUpdateComplete(mLocaleToUpdate, mUpdateType);
		} else {
			mStatusReporter.notifyUpdateFailed(mLocaleToUpdate, lastErrorException);
		}

		mStatusReporter.notifyContainerRefreshComplete();
	}

	protected void onProjectXMLUpdate() {
		mStatusReporter.notifyQuickEventProjectModified();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only the first value is forwarded; updateProgress always publishes exactly one.
		Integer progress = values[0];
		mStatusReporter.notifyUpdateProgress(mLocaleToUpdate, progress);
	}
	
	protected QMDeltaDBUpdater createJSONUpdater(){
		
		return new QMDeltaDBUpdaterImpl(context, databaseManager, mContextProvider,
				mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper(), mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this, this);
	}
	
	protected QMFullDBUpdater createDBUpdater() {
		return new QMFullDBUpdater(context, swapDatabaseIndicator, databaseManager, encryptionHelper, 
				mContextProvider, mQPBasicNetworkHelperProvider.getFileDownloader(), mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this, this, encryptionNetworkHelper);
	}
	
	protected QMProjectUpdater createProjectUpdater() {
		return new QMProjectUpdaterImpl(context, fileManager, mContextProvider, mQPBasicNetworkHelperProvider.getFileDownloader(), mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this);
	}

	/**
	 * Called by the helper updaters from the background thread; publishProgress delivers the value
	 * to onProgressUpdate on the UI thread.
	 */
	@Override
	public void updateProgress(int progress) {
		publishProgress(progress);
	}

	/**
	 * The beacon region event is posted every time. The data refresh is triggered only when a
	 * current event exists and its user is logged in.
	 */
	public static void sendUpdatePostEvents(Context context) {
		QMEventBus.getInstance().post(new QMBeaconUpdateRegionsEvent());
		QMMultiEventManager eventManager = new MultiEventManagerAccessor(context).getMultiEventManager(); 
		if(eventManager == null) {
			return;
		}

		QMQuickEvent quickEvent = eventManager.getCurrentQuickEvent();
		if ((quickEvent != null) && quickEvent.getQMUserManager().getUserLoggedIn()) {
			QMDataRefreshEventDispatcher.getInstance().triggerUpdates(quickEvent);
		}
	}
}
