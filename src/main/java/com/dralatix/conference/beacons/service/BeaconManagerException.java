/*
 * Base checked exception for the beacon manager, with constructors for a message, a cause, both,
 * or neither.
 */
package com.dralatix.conference.beacons.service;

public class BeaconManagerException extends Exception {

	public BeaconManagerException(String message) {
		super(message);
	}
	
	public BeaconManagerException(String message, Exception e) {
		super(message, e);
	}
    public BeaconManagerException() {
        super();
    }

    public BeaconManagerException(Exception e) {
        super(e);
    }
}
