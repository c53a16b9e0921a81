/*
 * Updates are keyed by locale id; triggerUpdate() and cancelAllUpdates take no locale, and
 * isForceFull is a Boolean that may be null.
 */
package com.dralatix.core.conference.update;

/**
 * Starts and cancels data updates of one event, per locale.
 */
public interface QMDataUpdateManager {

    void triggerUpdate();

    void triggerUpdate(String localeId, Boolean isForceFull);

    void cancelUpdate(String localeId);

    void cancelAllUpdates();

    boolean isUpdateRunning();
}
