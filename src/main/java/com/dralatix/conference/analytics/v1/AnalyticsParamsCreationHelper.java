/*
 * One method builds the payload from the session id, analytics key, udid and attendee id.
 */
package com.dralatix.conference.analytics.v1;

/**
 * Builds the markBulk payload of one analytics session.
 */
public interface AnalyticsParamsCreationHelper {

    AnalyticsParams getAnalyticsParamsList(String currentSessionId, String analyticsKey, String udid, String attendeeId);
}
