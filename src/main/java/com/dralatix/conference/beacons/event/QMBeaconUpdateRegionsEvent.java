package com.dralatix.conference.beacons.event;

/**
 * Posted on the event bus after new data arrived, so the beacon manager monitors the current beacon
 * regions again.
 */
public class QMBeaconUpdateRegionsEvent {
}
