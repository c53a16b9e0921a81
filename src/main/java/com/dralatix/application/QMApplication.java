/*
 * Application entry point that builds the dependency component, prepares shared services and
 * tracks app-wide state in static flags. onCreate has a fixed order: Firebase, then the component
 * graph, which runPreUpgrade needs for the container app id, then the upgrade check, encryption
 * setup, event-bus registration, logging, optional StrictMode, and finally the activity-lifecycle
 * and connectivity listeners. isBackground follows resume and pause of QMBaseActivity screens, and
 * isOnline follows connect/disconnect events from the bus. The static meta-data helpers read
 * manifest entries and return null or false when they cannot.
 */
package com.dralatix.application;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.networkstatus.NetworkConnectivityBroadcastReceiver;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.networkstatus.OnNetworkDisconnectedEvent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.DaggerQMApplicationComponent;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.dagger.modules.AndroidModule;
import com.dralatix.core.dagger.modules.MultiEventModule;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeVersionManager;
import com.dralatix.core.upgrade.AppVersion;
import com.dralatix.qmactivity.QMBaseActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextEncryptionUtility;
import com.squareup.otto.Subscribe;

import java.io.File;

public class QMApplication extends MultiDexApplication {

	private static final String TAG = QMApplication.class.getName();
	/**
	 * Starts true so the app counts as backgrounded until a QMBaseActivity is first resumed.
	 */
	private static boolean isBackground = true;
    /**
     * Defaults to false and changes only when a connectivity event arrives through the event bus.
     */
    private static boolean isOnline;
	/**
	 * Set once in onCreate to 1 when the picassoLogging resource flag is true, else 0.
	 */
	private static int picassoLoggingLevel;
	private NetworkConnectivityBroadcastReceiver networkConnectivityBroadcastReceiver = new NetworkConnectivityBroadcastReceiver();
    QMApplicationComponent appComponent;

    public static int getPicassoLoggingLevel() {
		return picassoLoggingLevel;
	}

    public QMMultiEventManager getMultiEventManager(){
        return appComponent.getMultiEventManager();
    }

    public QMApplicationComponent getAppComponent() {
        return appComponent;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		
		FirebaseApp.initializeApp(this);

        // Must come before runPreUpgrade, which calls getMultiEventManager and would otherwise
        // dereference a null component.
        appComponent = initializeComponents();
		runPreUpgrade();
        TextEncryptionUtility.initialize(this);
        // Registration lets the @Subscribe handlers below receive network events and update
        // isOnline.
        QMEventBus.getInstance().register(this);

        picassoLoggingLevel = getResources().getBoolean(R.bool.picassoLogging)
                ? 1
                : 0;

        new QL(this);

		
		toggleStrictMode();

        // Only QMBaseActivity instances change the flag, so screens of other types leave it as it
        // was.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
               if(activity instanceof QMBaseActivity){
                   isBackground = false;
               }
            }
            @Override
            public void onActivityCreated(Activity arg0, Bundle arg1) {
            }
            @Override
            public void onActivityDestroyed(Activity arg0) {
            }
            @Override
            public void onActivityPaused(Activity activity) {
                if(activity instanceof QMBaseActivity){
                    isBackground = true;
                }
            }
            @Override
            public void onActivitySaveInstanceState(Activity arg0,
                                                    Bundle arg1) {
            }
            @Override
            public void onActivityStarted(Activity arg0) {
            }
            @Override
            public void onActivityStopped(Activity arg0) {
            }
        });

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Connectivity-change broadcasts go to this receiver for the whole process lifetime, since
        // it is registered on the application.
        registerReceiver(networkConnectivityBroadcastReceiver, connectivityFilter);
	}

    protected QMApplicationComponent initializeComponents(){
        return DaggerQMApplicationComponent.builder()
                .androidModule(new AndroidModule(this))
                .multiEventModule(new MultiEventModule(this))
                .build();
    }

    /** static function that determines if this application is in background or not**/
	public static boolean isApplicationBroughtToBackground() {
		return isBackground;
	}

    public static boolean isOnline() {
        return isOnline;
    }

	/**
	 * Runs only when appVersionSP.xml exists under the base file path and holds at least one
	 * entry, but the upgrade manager reports it cannot read those preferences. In that case the
	 * Events storage folder is emptied, except for "Default", and the stored version is reset to
	 * 2.1 "A", build "1", revision 1. Any exception is logged and does not stop onCreate.
	 */
	private void runPreUpgrade() {
        Context context = getApplicationContext();
        QMContext ctx = new QMContext(getMultiEventManager().getContainerAppId());
        QMFileManagerCore fileManagerCore = new QMFileManagerCore(this);

        try {
            // Checks the preferences file directly on disk, because getSharedPreferences would
            // create an empty file for a missing name.
            File file = new File(fileManagerCore.getBaseFilePath() + "shared_prefs/appVersionSP.xml");
            if (file.exists()) {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("appVersionSP", Context.MODE_PRIVATE);
                // An empty preferences file is treated like a missing one, so nothing is cleared.
                if (sp.getAll().size() > 0) {
                    AppUpgradeVersionManager manager = new AppUpgradeVersionManager(context);
                    boolean canRead = manager.canReadVersionPreferences();
                    if (!canRead) {
                        try {
                            String[] excludedDirectories = new String[]{"Default"};
                            fileManagerCore.removeAllFromDirectoryExceptFiles(ctx, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Events, excludedDirectories);
                            // Seeding these values means the next canReadVersionPreferences check
                            // finds readable data, and the folder is not wiped again on later
                            // launches.
                            AppVersion previousVersion = new AppVersion(2, 1, "A");
                            manager.setAppVersion(previousVersion);
                            manager.setBuildNumber("1");
                            manager.setRevisionNumber(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Unable to clear old contents for pre 4.2 projects: " + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "appVersionSP.xml not found " + e.getMessage());
        }
    }

    @Subscribe
    public void onNetworkConnectedEvent(OnNetworkConnectedEvent event){
        isOnline = true;
    }

    @Subscribe
    public void onNetworkDisonnectedEvent(OnNetworkDisconnectedEvent event){
        isOnline = false;
    }

	
	/**
	 * Returns null when there is no context or package manager, the manifest has no meta-data
	 * bundle, the key is absent or lookup throws; otherwise it returns the string value for key.
	 */
	public static String getMetaDataString(Context context, String key) {
		String metaData = null;
		try {
			if(context == null || context.getPackageManager() == null){
				return null;
			}
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo == null || appInfo.metaData == null){
				return null;
			}
			metaData = appInfo.metaData.getString(key);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get meta-data", e);
		}
		return metaData;
	}
	
	/**
	 * Same lookup as getMetaDataString; Bundle.getBoolean yields false for an absent key, so false
	 * covers both "not set" and an explicit false.
	 */
	public static boolean getMetaDataBool(Context context, String key) {
		boolean metaData = false;
		try {
			if(context == null || context.getPackageManager() == null){
				return false;
			}
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo == null || appInfo.metaData == null){
				return false;
			}
			metaData = appInfo.metaData.getBoolean(key);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get meta-data", e);
		}
		return metaData;
	}
	
	/**
	 * StrictMode is enabled only when the app runs in debug mode and the enableStrictMode resource
	 * is also true; every penalty only logs, so violations never crash the app.
	 */
	protected void toggleStrictMode() {
		//If the application is running in debug mode.
		boolean enforceStrictMode = ActivityUtility.isRunningDebugMode(this);
		//And the strict mode setting is turned on
		enforceStrictMode = enforceStrictMode && getResources().getBoolean(R.bool.enableStrictMode);
		
		//It's safe to set the strict mode
		if (enforceStrictMode) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads()
					.detectDiskWrites()
					.detectNetwork()
					.penaltyLog()
					.build());

			// An instance limit of 1 makes StrictMode log whenever more than one instance of any
			// of these four activities is alive at the same time.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			        .detectLeakedSqlLiteObjects()
			        .detectLeakedClosableObjects()
			        .detectActivityLeaks()
			        .detectFileUriExposure()
			        .detectLeakedRegistrationObjects()
			        .setClassInstanceLimit(ContainerMainFragmentActivity.class, 1)
			        .setClassInstanceLimit(MainDrawerActivity.class, 1)
			        .setClassInstanceLimit(AppStartupFlowActivity.class, 1)
			        .setClassInstanceLimit(ApplicationInitialLoadActivity.class, 1)
			        .penaltyLog()
			        .build());
		}
	}
}
