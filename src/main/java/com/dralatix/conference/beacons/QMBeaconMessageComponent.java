/*
 * Turns a detected beacon into a message notification event, and builds the intent that shows a
 * beacon's title and message in a dialog-style activity. It uses the beacons component, either
 * passed in or reached through the quick event, for the beacon DAO and the messaging switch.
 * getBeaconEvent loads the beacon, requires it to exist and be active, and wraps a deep-link view
 * intent with its title and message. getDetailObject and getDetailIntent form the other path: an
 * id is loaded into a beacon, and its fields are copied into bundle extras. The setup, refresh and
 * teardown hooks do nothing, and the fragment, search and main-view hooks return null.
 */
package com.dralatix.conference.beacons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.beacons.service.BeaconMessageEvent;
import com.dralatix.conference.beacons.view.BeaconMessageActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMBeaconMessageComponent extends QMComponentBase implements BeaconsComponent {

    private static final String COMPONENT_KEY = "beacon-message";
    private static final String COMPONENT_NAME = "BeaconMessage";
    /**
     * Returned by getAnalyticComponentType.
     */
    private static final String BEACON_MESSAGE_COMPONENT_TYPE ="Message";

    public QMBeaconMessageComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject dataObject) {
        return null;
    }

    /**
     * Returns null when the component is null, messaging is off, the beacon is not found or it is
     * inactive. For example, with messaging on and an inactive beacon, the inner return gives null
     * and the finally block still invalidates the beacon. The event's title and message are read
     * before the finally block runs, so invalidation happens after they are copied into the event.
     */
    @Override
    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconComponent, String beaconId, QMComponentNavigator navigator) {
        QMBeacon beacon = null;
        if(beaconComponent != null && beaconComponent.isMessagingEnabled()) {
            try {

                // Assigned before the exists check, so a beacon that is not found is still
                // invalidated. If init throws, beacon stays null, nothing is invalidated and the
                // exception propagates.
                beacon = beaconComponent.getBeaconDAO().init(beaconId);
                if(beacon.exists()) {
                    if(!beacon.isActive()) {
                        return null;
                    }

                    // The navigator must be non-null here; it is only reached for an active beacon
                    // with messaging on.
                    Uri uri = navigator.createDeepLinkUri(this, beacon.getBeaconId());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory("com.example.conferenceevents");
                    BeaconEvent event = new BeaconMessageEvent(intent, beacon.getTitle(), beacon.getMessage());
                    // Both the target object and the entity link id are the beacon id, because a
                    // message has no separate linked entity.
                    event.setTargetObjectId(beacon.getBeaconId());
                    event.setBeaconEntityLinkId(beacon.getBeaconId());
                    return event;
                }
            } finally {
                if(beacon != null) {
                    beacon.invalidate();
                }
            }
        }
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    /**
     * dataObject must be a QMBeacon, otherwise the cast throws. The dialog title, message and
     * localized OK label are added on top of the extras from prepareBundle.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject dataObject) {
        Intent intent = new Intent(context, BeaconMessageActivity.class);
        Bundle extras = prepareBundle(context, dataObject);

        QMBeacon beacon = (QMBeacon)dataObject;
        extras.putString(QMBundleKeys.DIALOG_TITLE, beacon.getTitle());
        extras.putString(QMBundleKeys.DIALOG_MESSAGE, beacon.getMessage());
        extras.putString(QMBundleKeys.DIALOG_POSITIVE_BUTTON, getLocaler().getString(L.BUTTON_OK));

        intent.putExtras(extras);
        return intent;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        QMBeaconsComponent component = getQMQuickEvent().getQuickEventComponent().getBeaconsComponent();
        // The beacon is returned without an exists check, so callers must test it themselves.
        QMBeacon beacon = component.getBeaconDAO().init(objectId);
        return beacon;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    @Override
    public String getAnalyticComponentType() {
        return BEACON_MESSAGE_COMPONENT_TYPE;
    }
}
