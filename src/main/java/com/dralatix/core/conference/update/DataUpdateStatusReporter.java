/*
 * Reports each stage of a data update; every call except notifyQuickEventProjectModified and
 * notifyContainerRefreshComplete names the locale it concerns.
 */
package com.dralatix.core.conference.update;

/**
 * Announces the stages and outcome of a data update.
 */
public interface DataUpdateStatusReporter {

    void notifyCheckUpdateStatus(String localeId);

    void notifyQuickEventProjectModified();

    void notifyUpdateProgress(String localeId, int percentComplete);

    void notifyUpdateCancelled(String localeId);

    /**
     * Also says which kind of update, full or delta, finished.
     */
    void notifyUpdateComplete(String localeId, DataUpdateCheckUpdateType updateType);

    void notifyUpdateFailed(String localeId, Exception updateFailedException);

    void notifyUpdateNotFound(String localeId);

    void notifyArchivedStatus(String localeId);

    void notifyForceUpgrade(String localeId);

    void notifyContainerRefreshComplete();
}
