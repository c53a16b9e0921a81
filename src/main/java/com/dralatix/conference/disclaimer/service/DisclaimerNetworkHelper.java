package com.dralatix.conference.disclaimer.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the backend for the disclaimer component.
 */
public interface DisclaimerNetworkHelper {

    /**
     * Fetches the disclaimer for the selected locale and stores it locally.
     *
     * @param callback told whether the disclaimer was fetched and saved; may be null
     */
    void getDisclaimer(QMCallback<Boolean> callback);
}
