/*
 * Beacon event that checks the user into a session by submitting a stored pin. Its extras add the
 * pin to the base bundle, and notify, instead of posting a notification, clears suppression and
 * delegates to the manager's check-in component, returning that component's result.
 */
package com.dralatix.conference.beacons.service;

import android.content.Intent;
import android.os.Bundle;

public class SessionCheckInEvent extends BeaconEvent {

	String pin;

    public SessionCheckInEvent(String pin) {
		super(null, null, null);
		this.pin = pin;
	}
    public String getPin() {
		return pin;
	}

	@Override
	public Bundle getExtras() {
		Bundle bundle = super.getExtras();
        bundle.putString("beaconCheckInCode", getPin());
        return bundle;
	}
	
	@Override
	public boolean notify(QMBeaconManager beaconManager, boolean allowingNotifications) {
		// Requires a non-null manager; returns false when no check-in component is available or
		// notifications are not allowed.
		if (beaconManager.qmSessionCheckInComponent == null|| !allowingNotifications) {
			return false;
		}
		
		Intent intent = beaconManager.createIntent(QMBeaconManager.ACTION_BEACON_CHECKIN, this);
		clearIgnoring();
        return beaconManager.qmSessionCheckInComponent.submitPin(beaconManager.mContext, getPin(), intent);
    }
}
