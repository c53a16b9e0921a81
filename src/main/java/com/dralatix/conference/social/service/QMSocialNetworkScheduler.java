/*
 * Periodically refreshes social status for one target component. It runs the social component's
 * initSocialStatusForObjects on a single-thread scheduled executor every 15 seconds, starting at
 * once. startScheduler acts only when not already started and the event's user manager reports a
 * logged-in user, and it registers with the event bus. stopScheduler shuts the executor down,
 * waits up to 5 seconds, then forces shutdown, drops the executor and unregisters, so a later
 * start builds a fresh executor.
 */
package com.dralatix.conference.social.service;

import android.util.Log;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QMSocialNetworkScheduler {
    private static final String TAG = "SocialNetworkScheduler";

    private QMSocialComponent qmSocialComponent;
    private QMQuickEvent mQuickEvent;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Prevents a second start and makes stop do nothing when the scheduler never started.
     */
    private boolean hasStarted = false;

    public QMSocialNetworkScheduler (QMSocialComponent serviceComponent) {
        qmSocialComponent = serviceComponent;
        // The component is dereferenced here, so it must be non-null.
        mQuickEvent =qmSocialComponent.getQMQuickEvent();
	}

    public void startScheduler(String targetComponentName) {
        if((!hasStarted)&&(mQuickEvent.getQMUserManager().getUserLoggedIn())){
            hasStarted = true;
            QMEventBus.getInstance().register(this);
            Runnable updateSocialStatusRunnable = new UpdateSocialStatusRunnable(targetComponentName);
            // Initial delay 0 ms and period 15000 ms; with one thread and a fixed rate, a run that
            // overruns delays the next run rather than overlapping it.
            getScheduledExecutorService().scheduleAtFixedRate(updateSocialStatusRunnable, 0, 15000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopScheduler() {
        if(hasStarted) {
            hasStarted = false;
            ScheduledExecutorService scheduledExecutorService = getScheduledExecutorService();
            scheduledExecutorService.shutdown();
            try {
                scheduledExecutorService.awaitTermination(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "Termination interrupted " + e.toString());
            } finally {
                if (!scheduledExecutorService.isTerminated()) {
                    Log.w(TAG, "Killing non-finished tasks");
                }
                // Called even after a clean termination; it cancels any tasks still queued and
                // interrupts a running one.
                scheduledExecutorService.shutdownNow();
            }
            // Cleared because a shut-down executor rejects new tasks; the lazy getter then creates
            // a new one on the next start.
            this.scheduledExecutorService = null;
            QMEventBus.getInstance().unregister(this);
        }
    }

    private ScheduledExecutorService getScheduledExecutorService() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        return scheduledExecutorService;
    }

    private class UpdateSocialStatusRunnable implements Runnable {
        String targetComponentName ="";

        public UpdateSocialStatusRunnable (String targetComponentName){
            this.targetComponentName = targetComponentName;
        }
        @Override
        public void run() {
              qmSocialComponent.initSocialStatusForObjects(targetComponentName, null);
        }
    }
}
