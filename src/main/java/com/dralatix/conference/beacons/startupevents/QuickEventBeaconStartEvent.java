/*
 * Startup step that starts the beacon service for the current event once coarse location is
 * granted, and then passes control to the welcome video step. accept first tries startService. If
 * that throws a BeaconAvailabilityException with Bluetooth unavailable, the step asks for
 * BLUETOOTH_ADMIN and, on grant, launches the system enable-Bluetooth screen through the startup
 * runner, using ID as the request code. The availability field keeps the exception's availability,
 * so getWaitForResultCallback can later warn that location is off. That method then registers on
 * the RxBus to continue to the welcome video. Every other path calls finish directly.
 */
package com.dralatix.conference.beacons.startupevents;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.service.BeaconAvailabilityException;
import com.dralatix.conference.beacons.service.BeaconManagerException;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.RuntimePermissionUtility;

import io.reactivex.functions.Consumer;

public class QuickEventBeaconStartEvent<E> extends QMStartupEventBase<E> {

    static final String TAG = QuickEventBeaconStartEvent.class.getName();
    public static final int ID = 112;
    /**
     * Preference key for the per-event flag recording that the Bluetooth admin request was made.
     */
    private static final String PERMISSION_ASKED_KEY = "hasRequestedBluetoothAdmin";

    /**
     * Set only when startService throws BeaconAvailabilityException; while it is null,
     * getWaitForResultCallback skips the location warning.
     */
    private BeaconAvailability availability;

    public QuickEventBeaconStartEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean success, Bundle extras) {
        // Location being off was captured when the exception was raised, and the warning is shown
        // now, after the enable screen flow.
        if (availability != null && !availability.location) {
            QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
            if (currentEvent != null) {
                QMBeaconsComponent beaconsComponent = (QMBeaconsComponent) currentEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
                beaconsComponent.notifyAvailabilityForStartUpEvent(getContext());
            }
        }
        // Moving on to the welcome video is deferred to an RxBus event of this class type rather
        // than done here; the method returns this step itself.
        RxBus.getInstance().register(QuickEventBeaconStartEvent.class, new Consumer<QuickEventBeaconStartEvent>() {
            @Override
            public void accept(QuickEventBeaconStartEvent quickEventBeaconStartEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.QuickEventWelcomeVideo);
            }
        });

        return this;
    }

    @Override
    public boolean shouldStart() {
        QMQuickEvent currentQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        if(currentQuickEvent != null) {
            QMBeaconsComponent beaconsComponent = (QMBeaconsComponent) currentQuickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            // Unlike the permission step, this runs only when coarse location is already granted,
            // so an earlier refusal skips the service start.
            return (beaconsComponent != null) && RuntimePermissionUtility.checkIfGranted(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            Log.w(TAG, "Beacon check skipped because current QuickEvent was not found.");
            return false;
        }
    }

    private boolean hasRequestedPermission(QMQuickEvent quickEvent){
        return quickEvent.getEventSharedPreferences().getBooleanValue(PERMISSION_ASKED_KEY, false);
    }

    private void setRequestedPermission(QMQuickEvent quickEvent){
        quickEvent.getEventSharedPreferences().setBooleanValue(PERMISSION_ASKED_KEY, true);
    }

    /**
     * Every exit from this step leads to the welcome video step.
     */
    private void finish(){
        getStartupRunner().call(AppStartupEvents.QuickEventWelcomeVideo);
    }

    @Override
    public void accept(E object) throws Exception {
        final QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        // Without a beacons component, without location permission or without a current event, the
        // step just finishes.
        if(shouldStart() && quickEvent != null) {
            QMBeaconsComponent beaconsComponent = (QMBeaconsComponent) quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            try {
                // Attempt to start the service.  If the bluetooth service is not running then a BeaconAvailabilityException is thrown.
                beaconsComponent.startService(getContext());
                // On a successful start, control moves on at once.
                finish();
            } catch (BeaconAvailabilityException e) {
                // If the bluetooth service is not currently running and permission is granted then ask the user for permission to enable it.
                availability = e.getAvailability();
                // Only an unavailable Bluetooth radio leads to a prompt; any other availability
                // problem takes the notify-and-finish branch below.
                if (e.getAvailability().bluetooth == BeaconAvailability.Bluetooth.Unavailable) {
                    setCurrentQuickEventBackground();
                    RuntimePermissionUtility.requestIfNeeded(getContext(), beaconsComponent.getLocaler(), Manifest.permission.BLUETOOTH_ADMIN, new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean result, Exception exception) {
                            setRequestedPermission(quickEvent);     // Mark that we asked permission on this device.
                            // A null result counts as refusal.
                            if (result != null && result) {
                                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // finish is not called on this path; the chain waits for the
                                // result of the enable screen, identified by ID.
                                getStartupRunner().startActivityForResult(enableBluetoothIntent, QuickEventBeaconStartEvent.ID);
                            } else {
                                // On refusal the component reports availability to the user and
                                // the chain continues.
                                beaconsComponent.notifyAvailabilityForStartUpEvent(getContext());
                                finish();
                            }
                        }
                    });
                } else {
                    // Display a dialog to the user to review location/bluetooth settings.
                    beaconsComponent.notifyAvailabilityForStartUpEvent(getContext());
                    finish();
                }
            } catch (BeaconManagerException e){
                // Only the BeaconAvailabilityException is really expected.  For any other handled exceptions just gracefully exit but also update the user.
                beaconsComponent.notifyAvailabilityForStartUpEvent(getContext());
                finish();
            }
        } else {
            finish();
        }
    }
}
