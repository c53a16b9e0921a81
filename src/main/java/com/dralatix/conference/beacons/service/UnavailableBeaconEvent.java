/*
 * Placeholder for a beacon whose linked entity could not be resolved; it keeps itself suppressed
 * for ten minutes (10 × 60 × 1000 = 600000 ms) at construction and on every notify. notify retries
 * the lookup and, if the link now exists, builds a real event through the manager, transfers
 * address, attendee and range, registers it and notifies through it.
 */
package com.dralatix.conference.beacons.service;

import android.util.Log;

import com.dralatix.conference.beacons.model.QMBeaconEntityLink;

public class UnavailableBeaconEvent extends BeaconEvent {

	private static final int UNAVAILABLE_TIME = 10 * 60 * 1000;
	
	public UnavailableBeaconEvent() {
		super(null, null, null);
		setIgnoreTemporarily(UNAVAILABLE_TIME);
	}
	
	public UnavailableBeaconEvent(BeaconEvent beaconEvent) {
		super(beaconEvent);
		setIgnoreTemporarily(UNAVAILABLE_TIME);
	}
	
	@Override
	public boolean notify(QMBeaconManager beaconManager, boolean allowingNotifications) {
		// Re-arms suppression first, so even a successful retry leaves this placeholder quiet for
		// another ten minutes.
		setIgnoreTemporarily(UNAVAILABLE_TIME);

        QMBeaconEntityLink link = null;
        try {
            link = beaconManager.qmBeaconsComponent.getBeaconEntityLinkDAO().init(getBeaconEntityLinkId());
            if (link.exists()) {
                BeaconEvent event = beaconManager.createBeaconEvent(link);

                if (event != null) {
                    event.setBluetoothAddress(getBluetoothAddress());
                    event.setAttendeeId(getAttendeeId());
                    event.setBeaconId(link.getBeaconId());
                    event.setBeaconEntityLinkId(link.getBeaconEntityLinkId());
                    event.setDetectionRange(getDetectionRange());
                    // Lets the manager observe the new event's range changes.
                    event.addRangeHandler(beaconManager);


                    beaconManager.addBeaconEvent(event);
                    if (!event.shouldIgnoreForObject()) {
                        return event.notify(beaconManager, allowingNotifications);
                    }
                }
            }
        } catch (BeaconManagerException e) {
            // link stays null when the lookup itself failed
            if (link != null) {
                Log.d(getClass().getName(), "Beacon " + link.getEntityName() + "  " + link.getEntityId() + " still not available");
            }
		}
        finally {
            if(link != null)
                link.invalidate();
        }
		// Reached when the link is still missing, the manager produced no event, the event is
		// flagged ignoreForObject, or the lookup threw.
		return false;

	}

}
