/*
 * Events are reported by group and key or by description, each with extra string values. Sessions
 * can be started with or without a new session id, or as a login session, and can be stopped and
 * sent.
 */
package com.dralatix.conference.analytics.v1;

/**
 * Version 1 analytics: sessions and named events, stored locally and sent in batches.
 */
public interface QMAnalyticsHelper {

    void reportAnalyticsByKey(String group, String key, String... values);

    void reportAnalyticsByDescription(String description, String... values);

    void startSession(boolean createNewSessionId, String attendeeId);

    void startSession(boolean createNewSessionId, String attendeeId, boolean isLoginSession);

    void stopCurrentSession();

    void sendAnalyticsSession();

    String getSessionId();

    String getUDID();
}
