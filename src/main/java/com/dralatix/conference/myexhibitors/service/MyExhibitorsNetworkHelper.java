/*
 * Asynchronous calls that report through QMCallback: the fetch reports an Integer, while add and
 * delete report Boolean success and take an exhibitor id.
 */
package com.dralatix.conference.myexhibitors.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the my-exhibitors REST API: fetches the user's saved exhibitors and adds or removes one.
 */
public interface MyExhibitorsNetworkHelper {

    void getMyExhibitors(QMCallback<Integer> completionCallback);

    void addMyExhibitor(QMCallback<Boolean> completionCallback, String exhibitorId);

    void deleteMyExhibitor(QMCallback<Boolean> completionCallback, String exhibitorId);
}
