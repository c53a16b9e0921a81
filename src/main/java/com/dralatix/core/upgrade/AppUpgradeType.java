/*
 * Five lower-case constants. The two cases with nothing to migrate come first, followed by the
 * three that name a version part.
 */
package com.dralatix.core.upgrade;

/**
 * Kind of upgrade between the installed app version and the one that ran before it. The names are
 * stored in preferences (AppUpgradeVersionManager), so they must stay as they are.
 */
public enum AppUpgradeType {
    /** First install or same version: nothing to do. */
    none,
    /** The previous version is unknown (a default version was stored). */
    unset,
    major,
    minor,
    patch
}
