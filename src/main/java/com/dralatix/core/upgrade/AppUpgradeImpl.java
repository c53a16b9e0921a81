/*
 * Decides what kind of upgrade the installed build is, compared with the version values stored
 * earlier, and applies the matching cleanup. getAppUpgradeStatus compares the template version
 * from resources, the package versionCode and the build-number string against values kept by the
 * version manager. upgrade() runs performUpgrade, which upgrades stored quick events through the
 * file manager. On success it resets preferences, the webservice cache and the multi-event
 * manager, keeps user logins across patch upgrades, and records the outcome. After performUpgrade,
 * the container is reloaded whether or not it succeeded. getMostRecentUpgradeStatus returns the
 * recorded outcome and then resets it.
 */
package com.dralatix.core.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.dralatix.conference.core.user.QMUser;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.webservice.WebserviceCacheDBManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Strategy and implementation for upgrading Snap versions of Quick Events
 */
public class AppUpgradeImpl implements AppUpgrade {
	private static final String TAG = AppUpgradeImpl.class.getName();

	QMPersistenceSharedPreferenceManager mPersistencesSPManager;
	Context mContext;
	QMMultiEventDeepManager mQmMultiEventManager;
	QMContainerQuickEvent mContainerQuickEventInterface;
	QMDatabaseManager mQmDatabaseManager;
	QMSharedPreferenceDeepManager mQmSharedPreferenceDeepManager;
	AppUpgradeVersionManager mAppUpgradeVersionManager;
	QMGlobalsXMLParser mQmGlobalsXMLParser;
	WebserviceCacheDBManager mWebserviceCacheDBManager;
	QuickEventFileManager mSnapEventsRemover;


	@Inject
	public AppUpgradeImpl(Context context, QMMultiEventDeepManager multiEventManager, QMDatabaseManager dbManager,
			QMSharedPreferenceDeepManager qmSharedPreferenceManager, AppUpgradeVersionManager appUpgradeVersionManager, QuickEventFileManager snapEventsRemover,
                             WebserviceCacheDBManager webserviceCacheDBManager) {
		mContext = context;
		mQmMultiEventManager = multiEventManager;
		mQmSharedPreferenceDeepManager = qmSharedPreferenceManager;
		mAppUpgradeVersionManager = appUpgradeVersionManager;
		mWebserviceCacheDBManager = webserviceCacheDBManager;
		mSnapEventsRemover = snapEventsRemover;
		mQmDatabaseManager = dbManager;
		// Held from construction; performUpgrade and reInitializeContainer ask the manager for the
		// container each time instead of using this field.
		mContainerQuickEventInterface = mQmMultiEventManager.getContainerQuickEvent();

		mPersistencesSPManager = new QMPersistenceSharedPreferenceManager(context);
	}

	@Override
	public AppUpgradeStatus getAppUpgradeStatus() {
		AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();
		// Starting at none means a first install, or equal versions with no newer revision or
		// build, ends as none.
		upgradeStatus.setUpgradeType(AppUpgradeType.none);
		AppVersion toAppVersion = null;

		// Stays -1 and buildNumber stays null if package info cannot be read.
		int newRevisionNumber = -1;
		String buildNumber = null;

		try {
			newRevisionNumber = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			buildNumber = mContext.getString(R.string.buildNumber);
			String apiVersionString = mContext.getString(R.string.TemplateVersion);
			toAppVersion = new AppVersion(apiVersionString);
			upgradeStatus.setToVersion(toAppVersion);

		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "Could not get version information to determine if upgrade is available", e);
		}

		//compare old app versions to new app versions
		if (mAppUpgradeVersionManager.hasPreviousVersion()) {
			String originalBuildNumber = mAppUpgradeVersionManager.getBuildNumber();
			int originalRevisionNumber = mAppUpgradeVersionManager.getRevisionNumber();
			AppVersion originalAppVersion = mAppUpgradeVersionManager.getAppVersion();
			upgradeStatus.setFromVersion(originalAppVersion);

			// A stored default version skips comparison and yields unset.
			if (!originalAppVersion.isDefault()) {
				//perform app upgrade version comparison
				final int appVersionCompare = originalAppVersion.compareTo(toAppVersion);
				// When the stored template version compares lower, a lower major gives major,
				// otherwise a lower minor gives minor, otherwise patch; e.g. majors 2 and 3 give
				// major, and 3.1 to 3.2 gives minor. A stored version that compares higher leaves
				// none.
				if (appVersionCompare < 0) {
					// when template versions are different, check if minor or major upgrade
					if (originalAppVersion.getMajor() < toAppVersion.getMajor()) {
						upgradeStatus.setUpgradeType(AppUpgradeType.major);
					} else if (originalAppVersion.getMinor() < toAppVersion.getMinor()) {
						upgradeStatus.setUpgradeType(AppUpgradeType.minor);
					} else {
						upgradeStatus.setUpgradeType(AppUpgradeType.patch);
					}
				} else if (appVersionCompare == 0) {
					// when template versions are the same, check if patch upgrade
					if (newRevisionNumber > originalRevisionNumber) {
						upgradeStatus.setUpgradeType(AppUpgradeType.patch);
					} else if (newRevisionNumber == originalRevisionNumber && originalBuildNumber.compareTo(buildNumber) < 0) {
						upgradeStatus.setUpgradeType(AppUpgradeType.patch);
					}
				}
			} else {
				// unset is not none, so upgrade() goes on to performUpgrade for it.
				upgradeStatus.setUpgradeType(AppUpgradeType.unset);
			}

		} else {
			//first install
			upgradeStatus.setUpgradeType(AppUpgradeType.none);
		}

		// Logged on every call, whatever type was found.
		Log.i(TAG, "App Upgrade Detected");

		return upgradeStatus;
	}

	@Override
	public boolean upgrade() {
		AppUpgradeStatus upgradeStatus = getAppUpgradeStatus();
		// No upgrade returns true without touching data or reloading the container.
		if (AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
			return true;
		}
		boolean success = performUpgrade(upgradeStatus);
		// Runs even when performUpgrade reports failure.
		reInitializeContainer();

		return success;
	}

	public boolean performUpgrade( AppUpgradeStatus upgradeStatus ) {
		// The contexts are read before the events are upgraded and are reused for the user backup
		// below.
		List<QMContext> listOfAvailableQuickEvents = getListOfAvailableQuickEvents();
		QMContext qmContext = mQmMultiEventManager.getContainerQuickEvent().getQMContext();
		// If this fails, nothing else in the method runs and no outcome is recorded.
		boolean success = mSnapEventsRemover.upgradeQuickEvents(upgradeStatus, qmContext,
				listOfAvailableQuickEvents);

		if (success) {
			//for patch upgrades, save user login info before deleting app.
			List<Pair<QMContext, QMUser>> listOfUsers = null;
			if (upgradeStatus.getUpgradeType().equals(AppUpgradeType.patch)) {
				// Each pair keeps the context its user was read from, so restoreUserLogin can
				// write each user back to the same event.
				listOfUsers = backupUserLogin(listOfAvailableQuickEvents);
			}

			//reset SP and Webservice cache after upgrading apps.
			resetSharedPreferences(upgradeStatus);
			deleteWebserviceCache();
			// Order matters: preferences and cache are reset and the manager is reset before users
			// are restored, so the restored logins are not cleared.
			resetMultiEventManager();

			//for patch upgrades, restore user login info after deleting app and recreating it.
			if (upgradeStatus.getUpgradeType().equals(AppUpgradeType.patch) && listOfUsers != null) {
				restoreUserLogin(listOfUsers);
			}

			if (upgradeStatus.getFromVersion() != null) {
				// Without a from-version, the stored previous version is left unchanged.
				mAppUpgradeVersionManager.setPreviousAppVersion(upgradeStatus.getFromVersion());
			}
			mAppUpgradeVersionManager.setPreviousUpgradeType(upgradeStatus.getUpgradeType());
			// Written after the preference reset above, so that reset cannot remove it.
			getPersistenceSPManager().putBooleanSharedPreferences("applicationUpgradeRestore", true);
		}

		return success;
	}


	public void updateVersionInfo() {
		try {
			// Reads the same three values getAppUpgradeStatus computes for the running build and
			// stores them in the version manager.
			int newRevisionNumber = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			String buildNumber = mContext.getString(R.string.buildNumber);
			String apiVersionString = mContext.getString(R.string.TemplateVersion);
			AppVersion appVersion = new AppVersion(apiVersionString);

			mAppUpgradeVersionManager.setBuildNumber(buildNumber);
			mAppUpgradeVersionManager.setRevisionNumber(newRevisionNumber);
			mAppUpgradeVersionManager.setAppVersion(appVersion);

			QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Update Version Info 1 - versionCode: "+newRevisionNumber);
			QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Update Version Info 2 - apiVersionString: "+ apiVersionString);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure nothing is stored and only a debug message is logged.
			QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Could not get version information to update app versions", e);
		}
	}

	/**
	 * Get Most recent upgrade status - This should only be used during a application upgrade.
     */
	@Override
	public AppUpgradeStatus getMostRecentUpgradeStatus() {

		AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();

		 // Values are read before setHasActionedOnMostRecentUpgradeStatus runs, so the caller gets
		 // the recorded outcome. The reset then sets the stored previous type to none and the
		 // previous version to the current one.
		 AppVersion appVersion = mAppUpgradeVersionManager.getAppVersion();
		AppVersion previousVersion = mAppUpgradeVersionManager.getPreviousAppVersion();
		AppUpgradeType upgradeType = mAppUpgradeVersionManager.getPreviousUpgradeType();

		upgradeStatus.setFromVersion(previousVersion);
		upgradeStatus.setToVersion(appVersion);
		upgradeStatus.setUpgradeType(upgradeType);

		setHasActionedOnMostRecentUpgradeStatus();

		return upgradeStatus;
	}

	/**
	 * Reset app upgrade to default - we dont want these values to linger around.
     */
	protected void setHasActionedOnMostRecentUpgradeStatus() {

		mAppUpgradeVersionManager.setPreviousUpgradeType(AppUpgradeType.none);

		AppVersion appVersion = mAppUpgradeVersionManager.getAppVersion();
		mAppUpgradeVersionManager.setPreviousAppVersion(appVersion);
	}

	private List<QMContext> getListOfAvailableQuickEvents() {
		ArrayList<QMContext> result = new ArrayList<>();
		// Casts the component found by name to QMContainerComponent to reach its DAO; this lookup
		// is outside the try block.
		MyContainerQuickEventDAO dao = ((QMContainerComponent)mQmMultiEventManager.getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName())).getMySnapEventDAO();
		try {
			Cursor dataCursor = dao.getListingData();
			// Rows are read by index; on any exception while reading, the contexts collected so
			// far are returned.
			for (int i=0; i<dataCursor.getCount(); i++) {
				QMMyContainerQuickEvent myContainerQuickEvent =  dao.init(dataCursor, i);
				result.add(new QMContext(myContainerQuickEvent.getAppId(), myContainerQuickEvent.getUuid()));
			}
			dataCursor.close();
		} catch (Exception ex) {
			Log.w(TAG, "Could not get list of existing quick event contexts", ex);
		}
		return result;
	}

	private List<Pair<QMContext,QMUser>> backupUserLogin(List<QMContext> listOfAvailableQuickEvents) {
		List<Pair<QMContext,QMUser>> listOfUsers = new ArrayList<>();
		for (QMContext context : listOfAvailableQuickEvents) {
			// A new user manager is built per context, so backup and restore use separate
			// instances.
			QMUser user = getUserManager(mContext, context).getUser();
			Pair<QMContext, QMUser> userAppPair = new Pair<QMContext, QMUser>(context, user);
			listOfUsers.add(userAppPair);
		}

		return listOfUsers;
	}

	private void restoreUserLogin(List<Pair<QMContext,QMUser>> listOfUsers) {
		for (Pair<QMContext,QMUser> userAppPair : listOfUsers) {
			QMContext qmContext = userAppPair.first;
			QMUser user = userAppPair.second;
			// Writes each saved user back through a fresh user manager for its own context.
			getUserManager(mContext, qmContext).setUser(user);
		}
	}

	private void deleteWebserviceCache() {
		// The cache database is reset and then fetched again through getDB.
		mWebserviceCacheDBManager.resetDB();
		mWebserviceCacheDBManager.getDB();
	}

	private void resetSharedPreferences(AppUpgradeStatus upgradeStatus) {
		// A patch resets only the enterprise-locale flag, minor and major clear all deep
		// preferences, and unset changes nothing here.
		if (upgradeStatus.getUpgradeType().equals(AppUpgradeType.patch)) {
			mQmSharedPreferenceDeepManager.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false);
		} else if (upgradeStatus.getUpgradeType().equals(AppUpgradeType.minor)
				|| upgradeStatus.getUpgradeType().equals(AppUpgradeType.major)) {
			mQmSharedPreferenceDeepManager.clear();
		}
	}

	private void resetSharedPreferencesForPatchUpgrade() {
		mQmSharedPreferenceDeepManager.clear();
	}

	private void resetMultiEventManager() {
		mQmMultiEventManager.reset();
	}

	private void reInitializeContainer() {
		// Any loaded container is torn down before a new one is loaded for the current context.
		if ( mQmMultiEventManager.getContainerQuickEvent() != null) {
			mQmMultiEventManager.getContainerQuickEvent().tearDown();
		}
		mQmMultiEventManager.loadContainerQuickEvent(mContext);
	}

	QMUserManager getUserManager(Context context, QMContext qmContext) {
		return new QMUserManagerCore(context, qmContext);
	}

	protected QMPersistenceSharedPreferenceManager getPersistenceSPManager() {
		return mPersistencesSPManager;
	}
}
