/*
 * Turns each broadcast into one of two bus events by checking the current connection rather than
 * reading the intent's extras, so subscribers get the state at the moment it was received.
 */
package com.dralatix.conference.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.utility.ActivityUtility;

/**
 * Receives CONNECTIVITY_CHANGE and posts whether the device is now online or offline.
 */
public class NetworkConnectivityBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ActivityUtility.isOnline(context)) {
            QMEventBus.getInstance().post(new OnNetworkConnectedEvent());
        } else {
            QMEventBus.getInstance().post(new OnNetworkDisconnectedEvent());
        }
    }
}
