/*
 * Mutable holder filled through setters. The type defaults to none, so a status nobody filled in
 * reads as "no upgrade", while both versions stay null until they are set.
 */
package com.dralatix.core.upgrade;

/**
 * The result of an upgrade check: from which version to which one, and the kind of upgrade.
 */
public class AppUpgradeStatus {

    /**
     * Non-null default; code reading a fresh status sees none rather than null.
     */
    private AppUpgradeType upgradeType = AppUpgradeType.none;
    private AppVersion fromVersion;
    private AppVersion toVersion;

    public AppUpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(AppUpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    public AppVersion getFromVersion() {
        return fromVersion;
    }

    public void setFromVersion(AppVersion fromVersion) {
        this.fromVersion = fromVersion;
    }

    public void setToVersion(AppVersion toVersion) {
        this.toVersion = toVersion;
    }
}
