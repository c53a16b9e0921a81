/*
 * Signals a beacon availability problem as a checked exception, carrying the BeaconAvailability
 * value so a catcher can inspect it instead of parsing the message.
 */
package com.dralatix.conference.beacons.service;

import com.dralatix.conference.beacons.model.BeaconAvailability;

public class BeaconAvailabilityException extends BeaconManagerException {

    BeaconAvailability availability;

    public BeaconAvailabilityException(BeaconAvailability availability) {
        // The message is the availability's toString, so a null availability fails here.
        super(availability.toString());
        this.availability = availability;
    }

    public BeaconAvailabilityException(BeaconAvailability availability, Exception e) {
        super(availability.toString(), e);
        this.availability = availability;
    }


    public BeaconAvailability getAvailability() {
        return availability;
    }
}
