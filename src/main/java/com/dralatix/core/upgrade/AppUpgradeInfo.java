package com.dralatix.core.upgrade;

/**
 * Read access to the upgrade that was last performed (for telling the user about it).
 */
public interface AppUpgradeInfo {

    /** The last upgrade's status; reading it marks it as handled. */
    AppUpgradeStatus getMostRecentUpgradeStatus();
}
