/*
 * Implemented by the content components that beacons can point at: the beacon component passes
 * itself, the linked object's id and a navigator, and gets back the event to present for that
 * object.
 */
package com.dralatix.conference.beacons;

import android.content.Context;

import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.core.conference.navigation.QMComponentNavigator;

/**
 * A component whose objects can be linked to beacons: it builds the event shown when the user
 * comes near a beacon linked to one of its objects (null when nothing is to be shown).
 */
public interface BeaconsComponent {

    BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconsComponent, String targetObjectId,
                               QMComponentNavigator componentNavigator);
}
