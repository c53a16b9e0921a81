/*
 * Single-call reporter: the answer to a beacon notification goes out with its source, its group,
 * the beacon and the button pressed.
 */
package com.dralatix.conference.beacons.service;

import android.content.Context;

import com.dralatix.conference.beacons.model.QMBeacon;

/**
 * Reports how the user answered a beacon notification, as an analytics event.
 */
public interface QMBeaconNetworkHelper {

    /**
     * The button the user pressed; its name() is reported.
     */
    enum BeaconAction {
        /**
         * Only name() is reported, so renaming a constant changes the reported value, while
         * reordering the constants does not.
         */
        YesButton,
        NoButton,
        OKButton,
        CancelButton,
        CheckInButton,
        DontShowAgainButton
    }

    void reportResponseOfNotification(Context context, String source, String group, QMBeacon beacon, BeaconAction action);
}
