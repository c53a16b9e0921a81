/*
 * Downloads a quick event package on an AsyncTask worker thread, extracts it, checks the installed
 * files, records the download state and broadcasts each stage to the rest of the app.
 * doInBackground marks the event in progress, then POSTs the download synchronously. While that
 * runs, the event bus delivers tagged progress and completion events to the two subscriber
 * methods, which feed publishProgress. The archive is unzipped, the locale tar is unpacked and the
 * database is gunzipped, then a descriptor, application.xml and artifacts are checked. The static
 * map ContainerMyQuickEventsFragment.mDownloading is shared by every instance and is only touched
 * while synchronized on it. The constructor registers on the bus; onPostExecute or onCancelled
 * unregisters.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerMyQuickEventsFragment;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.QuickEventDownloadStatus;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

public class ContainerQuickEventDownloader extends AsyncTask<String, Integer, Boolean> {
	/**
	 * Progress is republished only once the reported percentage is more than this many points past
	 * currentDownloadPercentage.
	 */
	private static final int DOWNLOAD_PROGRESS_CHANGE_THRESHOLD = 5;

	/**
	 * Keys read from descriptor.txt; their values are parsed as long and saved as the last server
	 * update times.
	 */
	static final String INSTALL_PROPERTIES_FIELD_DATA_VINTAGE = "dataLastModTime";
	static final String INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE = "packageLastModTime";

	private Context mContext;
	private FileDownloader mFileDownloader;
	private String mDownloadUrl;
	private String downloadPath;
    private String filename;
    private String password;
	private String mAppId;
	@SuppressWarnings("unused")
	private String eventName;
	private long _id;
	private String mLocale;
	/**
	 * Advanced in fixed steps of the threshold, not set to the reported percentage, so it can lag
	 * behind the real progress.
	 */
	private int currentDownloadPercentage;

	private QMDatabaseManager qmDatabaseManager;
	private QuickEventDownloadStateManager qmSnapFileManager;
	private QMContext qmContext;
	private QMFileManager qmFileManager;
	private QMLocaleManager QMLocaleManager;
	private QMDatabaseEncryptionHelper encryptionHelper;
	private final QMMultiEventManager multiEventManager;
	/**
	 * Becomes true only on the path that marks the download ready; cancellation still makes
	 * doInBackground return false.
	 */
	private boolean mFinished = false;
	private int mServiceId = 0;
	QuickEventFileManager mQuickEventFileManager;

	public ContainerQuickEventDownloader(Context context, QMMultiEventManager multiEventManager, FileDownloader fileDownloader, String url, String downloadPath, String filename, String password, String appId, String eventName, long _id, String locale, QMDatabaseManager qmDatabaseManager) {
		this.mContext 						= context;
		this.multiEventManager 				= multiEventManager;
		this.mFileDownloader 				= fileDownloader;
		this.mDownloadUrl 					= url;
		this.downloadPath 					= downloadPath;
		this.filename 						= filename;
		this.password 						= password;
		this.mAppId 						= appId;
		this.eventName 						= eventName;
		this._id 							= _id;
		this.mLocale 						= locale;
		this.qmContext 						= new QMContext(appId);
		this.QMLocaleManager 				= new QMLocaleManagerCore(mContext, qmContext);
		this.qmFileManager 					= new QMFileManagerCore(mContext);
		this.qmDatabaseManager 				= qmDatabaseManager;
		this.currentDownloadPercentage 		= 0;
		// Receives tagged download events from the start; removed again in onPostExecute or
		// onCancelled.
		QMEventBus.getInstance().register(this);
		this.qmSnapFileManager 				= new QuickEventDownloadStateManager(mContext);
	}

	/**
	 * Shared with downloadFileSynchronousPOST so the bus handlers can ignore other downloads, e.g.
	 * appId "abc" gives "SnapDownload_abc".
	 */
	public static String getDownloadSnapEventProgressTag(String appId) {
		return "SnapDownload_" + appId;
	}

	//Broadcasts the download progress and tracks it in ContainerMyQuickEventsFragment
	@Override
	protected void onProgressUpdate(Integer ... progress) {
		Intent downloadIntent = new Intent("com.dralatix.snap.snapEventDownloadProgress");
		downloadIntent.putExtra("SnapAppDownloadProgress", progress[0]);
		downloadIntent.putExtra("snapAppId", mAppId);
		mContext.sendOrderedBroadcast(downloadIntent, null);

		synchronized (ContainerMyQuickEventsFragment.mDownloading) {
			// 100 marks completion and drops the entry; any other value records the current
			// percentage for this app id.
			if (progress[0] == 100) {
				ContainerMyQuickEventsFragment.mDownloading.remove(mAppId);
			} else {
				ContainerMyQuickEventsFragment.mDownloading.put(mAppId, progress[0]);
			}
		}
	}

	/**
	 * Deletes every child recursively but keeps dir itself, and keeps going after a failed delete.
	 * It returns false if any delete failed and true when listFiles returns null.
	 */
	public boolean deleteContents(File dir) {
		boolean success = true;
		File[] files = dir.listFiles();

		if (files != null)
			for (File child : files) {
				if (child.isDirectory()){
					success &= deleteContents(child);
				}
				if (!child.delete() ) {
					success = false;
				}
			}

		return success;
	}

	@Override
	protected Boolean doInBackground(String... files) {
        boolean dbExists = false;
		boolean databaseVerified = false;
		// This locale keys the database context, while mLocale picks which tar archive is
		// extracted.
		String locale = QMLocaleManager.getCandidateLocale();
		QMDBContext qmDBContext = new QMDBContext(mAppId, locale);
		QMQuickEvent snapEvent = multiEventManager.getContainerQuickEvent();
        QuickEventComponent qmEventComponent = snapEvent.getQuickEventComponent();
		mQuickEventFileManager = new QuickEventFileManager(
            mContext,
            qmEventComponent.getDatabaseEncryptionHelper(),
            qmEventComponent.getMultiEventManager(),
            qmEventComponent.getDBManager(),
            qmEventComponent.getFileManager()
        );
		String userAttendeeId = snapEvent.getQMUserManager().getUserAttendeeId();
		Cursor cursorTest = null;
		try {
			// Broadcasts the start, then publishes 0, which puts a 0 entry into mDownloading.
			onStart();
			publishProgress(0);

			// Must happen before the download; the status check after the try block only marks
			// ready while the status is still inProgress.
			qmSnapFileManager.markInProgress(qmDBContext, userAttendeeId);
			String requestUrl = mDownloadUrl;
			// An empty password adds no pwd parameter. The value is URL encoded as UTF-8 before it
			// is appended.
			if(this.password.length() > 0){
				requestUrl = String.format("%s&pwd=%s", mDownloadUrl, URLEncoder.encode(this.password, "UTF-8"));
			}

			String downloadedFileName = this.downloadPath + "/" + this.filename;

			if (isCancelled()) {
				return false;
			}
			else {
				// Blocks until the file is written; progress arrives meanwhile through the bus
				// handlers, matched by the same tag.
				mFileDownloader.downloadFileSynchronousPOST(mContext, requestUrl, downloadedFileName, getDownloadSnapEventProgressTag(mAppId));
			}
			// A failed extraction step skips to the verification below, which then fails
			extractDatabase: {
				// Extracts the package into downloadPath, which must contain
				// db/ConferenceDB_<locale>.tar for the next step.
				boolean unzipSuccessful = IOUtility.unzipFile(snapEvent.getQMContext(), this.downloadPath, downloadedFileName );
				if(!unzipSuccessful){
					break extractDatabase;
				}
				// In debug mode the downloaded zip is kept on disk.
				if(!ActivityUtility.isRunningDebugMode(mContext)) {
					File zippedFile = qmFileManager.getFile(downloadedFileName);
					zippedFile.delete();
				}

				if (isCancelled()) {
					return false;
				}
				else {
					String localizedDatabaseName;
					// For example, mLocale "fr" selects ConferenceDB_fr.tar; null or empty selects
					// ConferenceDB_Default.tar.
					if(TextUtils.isEmpty(mLocale)) {
						localizedDatabaseName =  "ConferenceDB_Default";
					}else{
						localizedDatabaseName =  String.format("ConferenceDB_%s", mLocale);
					}
					String downloadedUncompressedDatabaseFolderPath = this.downloadPath + "/db";
					String downloadedTarFilePath = downloadedUncompressedDatabaseFolderPath + "/" + localizedDatabaseName + ".tar";

					boolean untarSuccessful = IOUtility.untarFile(snapEvent.getQMContext(), downloadedUncompressedDatabaseFolderPath, downloadedTarFilePath );
					if(!untarSuccessful){
						break extractDatabase;
					}

					String databaseName = qmDatabaseManager.getQPDatabaseFileName(qmDBContext, "ConferenceDB");
					// The unpacked gzip always has this fixed name; it is expanded to the database
					// file name the manager expects, which downloadedTarFilePath now holds as the
					// output path.
					downloadedFileName = this.downloadPath + "/db/" + "ConferenceDB-unsecure.db.gz";
					downloadedTarFilePath = this.downloadPath + "/db/"  + databaseName;

					boolean ungzipSuccessful = IOUtility.unGunzipFile(snapEvent.getQMContext(), downloadedFileName, downloadedTarFilePath);
					if(!ungzipSuccessful){
						break extractDatabase;
					}

	                //Close the open databases of this context and query to verify the new one was created
	                qmDatabaseManager.closeDBsForContext(qmDBContext);

	                if (isCancelled()) {
						return false;
					}
					else {
						// Opened after the old connections for this context were closed, so the
						// query reads the newly written file.
						QMDatabase db = qmDatabaseManager.getQMDatabase(qmDBContext, "ConferenceDB");

						QMDatabaseQuery eventsQuery = new QMDatabaseQuery(qmDatabaseManager)
								.setSelect("*")
								.setFrom("Events")
								.setLimit("1");

						// The rows are not read. A bad or missing database throws into the catch,
						// so dbExists becomes true only when Events can be queried.
						cursorTest = db.runQuery(eventsQuery.buildQueryString());
						cursorTest.close();

						cursorTest = db.runQuery(eventsQuery.buildQueryString());
						cursorTest.close();
		                dbExists = true;
		            }
				}
			}

			// qmDBContext is passed as the QMContext argument; its locale is also the one the DAO
			// reports as selected.
			LastServerUpdateDAO lastServerUpdateDAO = getLastServerUpdateDAO(qmDBContext, qmDBContext.getLocale());

			File descriptorFile = qmFileManager.getFile(this.qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "descriptor.txt");
			boolean descriptorExists = dbExists && descriptorFile.exists();
			Properties propInstall = new Properties();

			String dataLastModTime;
			String packageTime;
			long lastPublishTimeData;
			long lastPublishTimePackage;
			// Opened whether or not descriptorExists is true; a missing file throws
			// FileNotFoundException, which the catch turns into a failed verification.
			FileInputStream installPropertiesFile = new FileInputStream(descriptorFile);
			try {
				propInstall.load(installPropertiesFile);
			} finally {
				installPropertiesFile.close();
			}
			dataLastModTime 	= propInstall.getProperty(INSTALL_PROPERTIES_FIELD_DATA_VINTAGE);
			packageTime 		= propInstall.getProperty(INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE);
			// Both times must be present and non-empty; a non-numeric value makes parseLong throw
			// into the catch.
			boolean timeExists 	= !TextUtils.isEmpty(dataLastModTime) && !TextUtils.isEmpty(packageTime);
			if (timeExists) {
				lastPublishTimeData 	= Long.parseLong(dataLastModTime);
				lastPublishTimePackage 	= Long.parseLong(packageTime);
				// The data time is stored for this locale, while the package time is stored with a
				// null locale.
				lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), qmDBContext.getLocale(), lastPublishTimeData );
				lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null, lastPublishTimePackage);
			}
			// Each check below requires every earlier one, so a single missing step leaves
			// databaseVerified false.
			descriptorExists = descriptorExists && timeExists;
			File applicationXMLFile = qmFileManager.getFile(this.qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
			boolean appXmlExists = descriptorExists && applicationXMLFile.exists();
			boolean appXmlVerified = appXmlExists && getApplicationXMLVerifier().parseVerification(applicationXMLFile.getAbsolutePath());
			databaseVerified = appXmlVerified && qmDatabaseManager.doesDatabaseExist(qmDBContext, "ConferenceDB");
			// Only the Artifacts folder itself is tested, since no file name is given.
			databaseVerified = databaseVerified && qmFileManager.fileExists(this.qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, null);
		} catch (Exception e){
            QL.with(snapEvent.getQMContext(), this).key("SnapEvent Download").e("error downloading snapevent", e);
			mFinished = false;
			databaseVerified = false;
		} finally {
			// Closes a cursor left open when a query threw before its close call.
			if (cursorTest != null && !cursorTest.isClosed()) {
				cursorTest.close();
			}
		}
		
		// The stored status chooses the outcome. If it is inProgress and verified, the event is
		// marked ready. If it is downloadable, only failure cleanup runs. Any other case,
		// including inProgress but unverified, runs the cleanup and resets the stored state.
		QuickEventDownloadStatus status = qmSnapFileManager.getDownloadStatus(qmDBContext, userAttendeeId);

		if(QuickEventDownloadStatus.inProgress.equals(status) && databaseVerified){
			qmSnapFileManager.markReady(qmDBContext, userAttendeeId);
			mFinished = true;
			// Publishing 100 also removes this app id from mDownloading in onProgressUpdate.
			publishProgress(100);
		}else if(QuickEventDownloadStatus.downloadable.equals(status)){
			mQuickEventFileManager.onQuickEventDownloadFailure(qmDBContext);
			mFinished = false;
		}else{
			mQuickEventFileManager.onQuickEventDownloadFailure(qmDBContext);
			qmSnapFileManager.markInitialState(qmDBContext, userAttendeeId);
			mFinished = false;
		}
		// A cancellation makes the result false even after markReady.
		if(isCancelled() || !mFinished) {
			return false;
		}else{
			return true;
		}
	}


	//Broadcasts the result of the download
	@Override
	protected void onPostExecute(Boolean result) {
		// AsyncTask calls this only when the task was not cancelled, so unregistering here and in
		// onCancelled covers both endings.
		QMEventBus.getInstance().unregister(this);
		// Both broadcasts carry the app id and put the download URL under the databaseInfoShowName
		// extra.
		if(result) {
			Intent succsessIntent = new Intent("com.dralatix.snap.snapEventDownloadCompleted");
			succsessIntent.putExtra("snapAppId", mAppId);
			succsessIntent.putExtra("databaseInfoShowName", mDownloadUrl);
			mContext.sendOrderedBroadcast(succsessIntent, null);
		} else {
			Intent succsessIntent = new Intent("com.dralatix.snap.snapEventDownloadFailed");
			succsessIntent.putExtra("snapAppId", mAppId);
			succsessIntent.putExtra("databaseInfoShowName", mDownloadUrl);
			mContext.sendOrderedBroadcast(succsessIntent, null);
		}
		// Clears the entry even on failure, when onProgressUpdate never received 100.
		synchronized(ContainerMyQuickEventsFragment.mDownloading) {
			ContainerMyQuickEventsFragment.mDownloading.remove(mAppId);
		}
	}


	/**
	 * Not an AsyncTask callback; doInBackground calls it first, so this broadcast is sent from the
	 * worker thread.
	 */
	protected void onStart() {
		Intent succsessIntent = new Intent("com.dralatix.snap.snapEventDownloadStarted");
		succsessIntent.putExtra("snapAppId", mAppId);
		succsessIntent.putExtra("databaseInfoShowName", mDownloadUrl);
		mContext.sendOrderedBroadcast(succsessIntent, null);
	}

	@Override
	protected void onCancelled() {
		QMEventBus.getInstance().unregister(this);
		Intent succsessIntent = new Intent("com.dralatix.snap.snapEventDownloadCanceled");
		succsessIntent.putExtra("snapAppId", mAppId);
		succsessIntent.putExtra("databaseInfoShowName", mDownloadUrl);
		mContext.sendOrderedBroadcast(succsessIntent, null);
		synchronized(ContainerMyQuickEventsFragment.mDownloading) {
			ContainerMyQuickEventsFragment.mDownloading.remove(mAppId);
		}
	}

	@Subscribe
	public void onQuickEventDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent progressUpdate) {
		// Events for other downloads carry a different tag and are ignored.
		if(progressUpdate.tag.equals(getDownloadSnapEventProgressTag(mAppId)) && !TextUtils.isEmpty(mAppId)) {
			int percentage = progressUpdate.percentage;
			boolean shouldUpdate = false;
			// For example, the first event always publishes because current is 0, and current
			// becomes 5. A later 8 is skipped because 10 < 8 fails, and an 11 publishes and makes
			// current 10.
			if(DOWNLOAD_PROGRESS_CHANGE_THRESHOLD + currentDownloadPercentage < percentage || 0 == currentDownloadPercentage){ //don't update too often
				shouldUpdate = true;
			}
			if (shouldUpdate) {
				currentDownloadPercentage += DOWNLOAD_PROGRESS_CHANGE_THRESHOLD;
				publishProgress(percentage);
			}
		}
	}

	@Subscribe
	public void onQuickEventDownloadComplete(QMOnFileDownloadCompleteEvent onFileDownloadCompleteEvent) {
		if(onFileDownloadCompleteEvent.tag.equals(getDownloadSnapEventProgressTag(mAppId)) && !TextUtils.isEmpty(mAppId)) {
			// 99 rather than 100 keeps the entry in mDownloading until extraction and checks
			// finish, when doInBackground publishes 100 or onPostExecute clears it.
			publishProgress(99);
		}
	}
	
	/**
	 * A new verifier is created for every call.
	 */
	QMApplicationXMLVerifier getApplicationXMLVerifier(){
		return new QMApplicationXMLVerifier();
	}
	
	/**
	 * Creates a new DAO on each call, using the container event's database manager if none was
	 * supplied.
	 */
	LastServerUpdateDAO getLastServerUpdateDAO(QMContext qmContext, String selectedLocale){
		initDatabaseManager();
		QMLocaleAccessor qmLocaleAccessor = getQPLocaleAccessor(selectedLocale);
		return new LastServerUpdateDAOImpl(qmContext, qmLocaleAccessor, qmDatabaseManager);
	}

    private void initDatabaseManager(){
        if(qmDatabaseManager == null){
            qmDatabaseManager = multiEventManager.getContainerQuickEvent().getDatabaseManager();
        }
    }
	
	/**
	 * Only the selected locale is answered; the name and quick event locale lookups return null.
	 */
	QMLocaleAccessor getQPLocaleAccessor(final String selectedLocale){
		return new QMLocaleAccessor() {
			
			@Override
			public String getSelectedLocale() {
				return selectedLocale;
			}
			
			@Override
			public String getLocaleName(String localeCode) {
				return null;
			}

			@Override
			public String getQuickEventSelectedLocale() {
				return null;
			}
		};
	}

	/**
	 * Reflects the last value set by doInBackground; it is false until the ready path runs.
	 */
	public boolean isFinished() {
		return mFinished;
	}
}
