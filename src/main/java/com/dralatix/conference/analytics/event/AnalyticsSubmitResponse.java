/*
 * Immutable result of one analytics submission, holding whether it succeeded and the failure time
 * that QMAnalyticsHelperImpl stores when it receives the response.
 */
package com.dralatix.conference.analytics.event;

public class AnalyticsSubmitResponse {

    private final boolean mSuccess;

    private final long mLastFailureTime;

    public AnalyticsSubmitResponse(boolean isSuccess, long lastFailureTime) {
        this.mSuccess = isSuccess;
        this.mLastFailureTime = lastFailureTime;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public long getLastFailureTime() {
        return mLastFailureTime;
    }
}
