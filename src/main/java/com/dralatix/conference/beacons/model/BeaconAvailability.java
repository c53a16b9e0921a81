/*
 * Collects whether location and Bluetooth are ready for beacon scanning into one mutable result.
 * check starts from optimistic defaults and lowers each field as a check fails, so callers only
 * read the returned fields.
 */
package com.dralatix.conference.beacons.model;

import android.content.Context;
import android.location.LocationManager;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BleNotAvailableException;

/**
 * Aggregates phone's beacon functionality status.
 */
public class BeaconAvailability {

	public enum Bluetooth {
		Available, Unavailable, Unsupported
	}

	public Bluetooth bluetooth = Bluetooth.Available;

	public boolean location = true;

	@Override
	public String toString() {
		return "Bluetooth " + (bluetooth == Bluetooth.Available ? "on" : "off")
				+ " location " + (location ? "on" : "off");
	}

	public static boolean isLocationAvailable(Context context) {
		LocationManager mgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Both the GPS and network providers must be enabled; with only one on, location counts as
		// off.
		return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Returns aggregated information of all settings needed for a given device
	 * to function properly.
	 */
	public static BeaconAvailability check(Context context) {
		BeaconAvailability avail = new BeaconAvailability();
		try {
			avail.location = isLocationAvailable(context);
			// Hardware without Bluetooth LE throws BleNotAvailableException here, which is
			// reported as Unsupported. The location value set just before is kept.
			if (!BeaconManager.getInstanceForApplication(context).checkAvailability())
				avail.bluetooth = Bluetooth.Unavailable;
		} catch (BleNotAvailableException e) {
			avail.bluetooth = Bluetooth.Unsupported;
		}
		return avail;
	}


}
