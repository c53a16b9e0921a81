/*
 * Two callbacks with no arguments: one for when refreshing starts and one for when it resets.
 */
package com.dralatix.conference.activityfeed.adapter;

/**
 * A screen with a pull-to-refresh layout: the refresh indicator is switched on while its
 * data reloads and off when the load has finished.
 */
public interface QMSwipeRefreshListener {

    void onActivitySwipeRefreshing();

    void onActivitySwipeReset();
}
