/*
 * Stores and reads the app's recorded version details in a preference file named by
 * APP_VERSION_SP: a build number string, a revision number int, the current and previous
 * AppVersion as dotted strings, and the last AppUpgradeType by name. When a key is absent the
 * getters fall back to "0", 0, a default AppVersion and none. Callers therefore check
 * hasPreviousVersion or canReadVersionPreferences first to tell a stored value from a fallback.
 * Each setter writes one key.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class AppUpgradeVersionManager {

    /**
     * Public so other code can open the same preference file; renaming it leaves versions already
     * stored under the old name unread.
     */
    public static final String APP_VERSION_SP = "appVersionSP";

    // Shared Preference Keys
    static final String BUILD_NUMBER = "buildNumber";
    static final String REVISION_NUMBER = "revisionNumber";
    static final String API_VERSION = "apiVersion";
    /**
     * Neither presence check looks at this key or PREVIOUS_UPGRADE_TYPE, so their getters can
     * still return fallbacks when both checks pass.
     */
    static final String API_VERSION_PREVIOUS = "apiVersionPrevious";
    static final String PREVIOUS_UPGRADE_TYPE = "previousUpgradeType";

    QMSharedPreferenceManager spManager;

    @Inject
    public AppUpgradeVersionManager(Context context) {
        // Each instance wraps the preference file named by APP_VERSION_SP rather than a default
        // preference file.
        spManager = new QMSPManagerImpl(context, APP_VERSION_SP);
    }

    //================================================================================
    // Version information checks
    //================================================================================

    /**
     * <p>This checks that all necessary preferences exist before trying to do any calculation logic</p>
     *
     * @return true if all necessary version preferences exist
     */
    public boolean hasPreviousVersion() {
        boolean hasBuildNumber = spManager.containsKey(BUILD_NUMBER);
        boolean hasRevisionNumber = spManager.containsKey(REVISION_NUMBER);
        boolean hasAPIVersion = spManager.containsKey(API_VERSION);
        // All three keys are required; an install that saved only some of them reads as having no
        // previous version.
        return hasBuildNumber && hasRevisionNumber && hasAPIVersion;
    }

    /**
     * <p>This checks that all necessary preferences exist to return a value.</p>
     *
     * @return true if necessary version preferences exist to return a value
     */
    public boolean canReadVersionPreferences() {
        boolean hasBuildNumber = spManager.containsKey(BUILD_NUMBER);
        boolean hasRevisionNumber = spManager.containsKey(REVISION_NUMBER);
        boolean hasAPIVersion = spManager.containsKey(API_VERSION);

        // Checks the same three keys as hasPreviousVersion, so the two methods currently return
        // the same result.
        return hasBuildNumber && hasRevisionNumber && hasAPIVersion;
    }

    //================================================================================
    // Getters
    //================================================================================

    public String getBuildNumber() {
        return spManager.getStringSharedPreferences(BUILD_NUMBER, "0");
    }

    public int getRevisionNumber() {
        return spManager.getIntSharedPreferences(REVISION_NUMBER, 0);
    }

    public AppVersion getAppVersion() {
        // A missing key yields null, which AppVersion treats as empty and turns into the default
        // -1.-1.A version. A stored string whose first two dot-separated parts are not integers
        // makes AppVersion throw NumberFormatException.
        String appVersionString = spManager.getStringSharedPreferences(API_VERSION, null);
        return new AppVersion(appVersionString);
    }

    public AppVersion getPreviousAppVersion() {
        String appVersionString = spManager.getStringSharedPreferences(API_VERSION_PREVIOUS, null);
        return new AppVersion(appVersionString);
    }

    public AppUpgradeType getPreviousUpgradeType() {
        // valueOf throws IllegalArgumentException if the stored name no longer matches an
        // AppUpgradeType constant, for example after a constant is renamed.
        return AppUpgradeType.valueOf(spManager.getStringSharedPreferences(PREVIOUS_UPGRADE_TYPE, AppUpgradeType.none.name()));
    }

    //================================================================================
    // Setters
    //================================================================================

    public void setBuildNumber(String value) {
        spManager.putStringSharedPreferences(BUILD_NUMBER, value);
    }

    public void setRevisionNumber(int value) {
        spManager.putIntSharedPreferences(REVISION_NUMBER, value);
    }

    public void setAppVersion(AppVersion value) {
        // The value is stored through toString as major.minor.patch, which the AppVersion string
        // constructor parses back; for example 3.2.A is read back as major 3, minor 2, patch A.
        spManager.putStringSharedPreferences(API_VERSION, value.toString());
    }

    public void setPreviousAppVersion(AppVersion value) {
        spManager.putStringSharedPreferences(API_VERSION_PREVIOUS, value.toString());
    }

    public void setPreviousUpgradeType(AppUpgradeType value) {
        // Stored by name so that getPreviousUpgradeType can recover it with valueOf.
        spManager.putStringSharedPreferences(PREVIOUS_UPGRADE_TYPE, value.name());
    }

}
