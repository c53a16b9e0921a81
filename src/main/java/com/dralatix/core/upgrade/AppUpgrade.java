/*
 * Adds the write side to the read-only AppUpgradeInfo: obtain the status, run upgrade, then record
 * the running version with updateVersionInfo.
 */
package com.dralatix.core.upgrade;

/**
 * Detects an upgrade of the installed app and migrates the events, databases and settings left by
 * the previous version.
 */
public interface AppUpgrade extends AppUpgradeInfo {

    AppUpgradeStatus getAppUpgradeStatus();

    /** @return true when no upgrade was needed or it succeeded */
    boolean upgrade();

    /** Stores the running version as the baseline for the next check. */
    void updateVersionInfo();
}
