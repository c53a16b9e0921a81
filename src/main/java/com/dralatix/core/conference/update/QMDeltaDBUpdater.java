/*
 * Works on one locale per call, and a false result means the delta was not applied.
 */
package com.dralatix.core.conference.update;

/**
 * Applies a delta update (getDeltaDb) to a locale's database; returns true on success.
 */
public interface QMDeltaDBUpdater {

    boolean update(String localeId);
}
