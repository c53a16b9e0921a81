/*
 * Runs data update checks for the selected locale on a background schedule, either once after a
 * delay or repeatedly every thirty minutes. Each tick of UpdateTriggerRunnable asks the shared
 * QMDataUpdateManager to start an update that is not forced to be full. Stopping shuts down the
 * executor and flags all running updates for cancellation. While started, the scheduler is
 * registered on the event bus, so a completed database swap for the current app and locale
 * restarts the periodic schedule, and the hasStarted flag ties that registration to the start and
 * stop calls.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataUpdateSchedulerImpl implements DataUpdateScheduler {

    static final String DATA_UPDATE_SCHEDULER_TICK_TAG = "UpdateSchedulerTick";

    private QMDataUpdateManager mQPDataUpdateManager;
    private QMContextProvider mContextProvider;
    private ScheduledExecutorService scheduleTaskExecutor;
    private UpdateTriggerRunnable updateTriggerRunnable;
    private boolean hasStarted = false;
    /**
     * Period of the repeating schedule in minutes; 30 minutes becomes 1,800,000 milliseconds when
     * it is converted at scheduling time.
     */
    static final long UPDATE_INTERVAL_TIME = 30l;

    /**
     * Each run reads the selected locale afresh, so a locale change made between ticks takes
     * effect on the next tick; the manager drops the request if an updater for that app and locale
     * is still running.
     */
    class UpdateTriggerRunnable implements Runnable {

        @Override
        public void run() {
            QL.with(mContextProvider.getQMContext(),this)
                    .key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG)
                    .i("Scheduled Data Update Tick");
            String languageCode = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
            mQPDataUpdateManager.triggerUpdate(languageCode, false);
        }

    }

    public DataUpdateSchedulerImpl(QMDataUpdateManager dataUpdater, QMContextProvider contextProvider) {
        this.mQPDataUpdateManager = dataUpdater;
        this.mContextProvider = contextProvider;
    }

    @Override
    public void startWithDelay(long milliseconds) {
        // Registers on the bus only on the first start, so repeated start calls do not register
        // the same subscriber again.
        if (!hasStarted) {
            QMEventBus.getInstance().register(this);
        }
        updateTriggerRunnable = new UpdateTriggerRunnable();
        // Runs the trigger a single time after the delay, unlike startSchedulerWithDelay, which
        // repeats it.
        getTaskExecutor()
                .schedule(updateTriggerRunnable, milliseconds, TimeUnit.MILLISECONDS);
        QL.with(mContextProvider.getQMContext(),this)
                .key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG)
                .i("Update Scheduler started");
        hasStarted = true;
    }

    @Override
    public void startScheduler() {
        // A zero delay makes the first tick run as soon as an executor thread is free.
        startSchedulerWithDelay(0);
    }

    @Override
    public void startSchedulerWithDelay(long milliseconds) {
        if (!hasStarted) {
            QMEventBus.getInstance().register(this);
        }

        updateTriggerRunnable = new UpdateTriggerRunnable();
        // The initial delay is in milliseconds; the period of UPDATE_INTERVAL_TIME minutes is
        // converted to milliseconds.
        getTaskExecutor().scheduleAtFixedRate(updateTriggerRunnable,
                milliseconds, TimeUnit.MINUTES.toMillis(UPDATE_INTERVAL_TIME), TimeUnit.MILLISECONDS);
        QL.with(mContextProvider.getQMContext(),this)
                .key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG)
                .i("Update Scheduler started");
        hasStarted = true;
    }

    @Override
    public void stopScheduler() {
        ScheduledExecutorService taskExecutor = getTaskExecutor();
        // shutdown stops further periodic runs from being scheduled, and the loop below waits
        // until any tick already running has finished.
        taskExecutor.shutdown();
        while (!taskExecutor.isTerminated()) {
        }
        // A shut-down executor refuses new tasks, so the field is cleared and the next start gets
        // a fresh pool from getTaskExecutor.
        resetTaskExecutor();
        QL.with(mContextProvider.getQMContext(),this)
                .key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG)
                .i("Update Scheduler stopped");
        // Unregisters only when a start registered it, which keeps the registration and the flag
        // in step.
        if (hasStarted) {
            QMEventBus.getInstance().unregister(this);
            hasStarted = false;
        }
        mQPDataUpdateManager.cancelAllUpdates();
    }

    @Subscribe
    public void onDatabaseSwapCompleteEvent(OnDatabaseSwapCompleteEvent event) {
        // Restart the scheduler when the swapped database belongs to the current app and locale.
        if (new QMDBContext(mContextProvider.getQMContext().getAppId(),
                mContextProvider.getQMLocaleAccessor().getSelectedLocale()).equals(event.qmContext)) {
            // Stopping first shuts down the old executor and unregisters, so the restart creates a
            // new pool and registers again; the first tick after the swap runs immediately.
            stopScheduler();
            startSchedulerWithDelay(0);
        }
    }

    ScheduledExecutorService getTaskExecutor() {
        // The pool is created lazily, on the first start or after a stop has cleared the field.
        if (scheduleTaskExecutor == null) {
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        }

        return scheduleTaskExecutor;
    }

    private void resetTaskExecutor() {
        scheduleTaskExecutor = null;
    }

    void setHasStarted(boolean started) {
        this.hasStarted = started;
    }
}
