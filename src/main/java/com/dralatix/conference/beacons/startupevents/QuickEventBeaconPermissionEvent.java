/*
 * Startup step that asks for coarse location permission once per event, but only when the current
 * quick event has a beacons component, and then hands control to the next startup step.
 * shouldStart checks for that component and for a flag kept in the event's shared preferences.
 * accept makes the request, and its callback records that the question was asked. On grant, the
 * callback warns if location is off and calls the beacon start step; on refusal it jumps to the
 * welcome video step. When the step should not run, accept goes straight to the beacon start step.
 */
package com.dralatix.conference.beacons.startupevents;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.RuntimePermissionUtility;

@SuppressWarnings("unused")
public class QuickEventBeaconPermissionEvent<E> extends QMStartupEventBase<E> {

    static final String TAG = QuickEventBeaconPermissionEvent.class.getName();
    public static final int ID = 111;
    /**
     * Key for a per-event flag in the event's own shared preferences; once it is true, shouldStart
     * returns false, so the prompt is not repeated for that event.
     */
    private static final String PERMISSION_ASKED_KEY = "hasRequestedLocationPermission";

    public QuickEventBeaconPermissionEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public boolean shouldStart() {
       QMQuickEvent currentQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        if(currentQuickEvent != null) {
            QMBeaconsComponent beaconsComponent = (QMBeaconsComponent) currentQuickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            // The default of false means a fresh event with a beacons component always qualifies.
            return (beaconsComponent != null) && !hasRequestedPermission(currentQuickEvent);
        } else {
            Log.w(TAG, "Beacon check skipped because current QuickEvent was not found.");
            return false;
        }
    }

    private boolean hasRequestedPermission(QMQuickEvent quickEvent){
        return quickEvent.getEventSharedPreferences().getBooleanValue(PERMISSION_ASKED_KEY, false);
    }

    /**
     * Called from the permission callback whatever the result, so a refusal also stops future
     * prompts for this event.
     */
    private void setRequestedPermission(QMQuickEvent quickEvent){
        quickEvent.getEventSharedPreferences().setBooleanValue(PERMISSION_ASKED_KEY, true);
    }

    @Override
    public void accept(E object) throws Exception {
        // shouldStart re-reads the current event, so the event is fetched again just below.
        if(shouldStart()) {
            final QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
            if (quickEvent != null) {
                setCurrentQuickEventBackground();
                RuntimePermissionUtility.requestIfNeeded(getContext(), quickEvent.getLocaler(), Manifest.permission.ACCESS_COARSE_LOCATION, new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, Exception exception) {
                        // The flag is set before the result is examined, so both grant and refusal
                        // count as asked.
                        setRequestedPermission(quickEvent);
                        // Determine if location is turned on
                        if (result) {
                            // With permission granted but location services off, the beacons
                            // component is asked to report availability; the flow still moves on
                            // to the beacon start step.
                            if(!BeaconAvailability.isLocationAvailable(getContext())) {
                                QMBeaconsComponent beaconsComponent = (QMBeaconsComponent) quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
                                beaconsComponent.notifyAvailabilityForStartUpEvent(getContext());
                            }
                            getStartupRunner().call(AppStartupEvents.QuickEventBeaconStart);
                        } else {
                            // A refusal skips the beacon start step entirely.
                            getStartupRunner().call(AppStartupEvents.QuickEventWelcomeVideo);
                        }
                    }
                });
            } else {
                // With no current event the chain still continues to the beacon start step, which
                // runs its own checks.
                getStartupRunner().call(AppStartupEvents.QuickEventBeaconStart);
            }
        } else {
            // Already asked or no beacons component: pass straight to the beacon start step.
            getStartupRunner().call(AppStartupEvents.QuickEventBeaconStart);
        }
    }
}
