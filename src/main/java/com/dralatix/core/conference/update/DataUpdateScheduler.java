/*
 * The start calls take an optional delay in milliseconds, and stopScheduler ends the timed runs.
 */
package com.dralatix.core.conference.update;

/**
 * Triggers data updates on a timer.
 */
public interface DataUpdateScheduler {

    void startWithDelay(long milliseconds);

    void startScheduler();

    void startSchedulerWithDelay(long milliseconds);

    void stopScheduler();
}
