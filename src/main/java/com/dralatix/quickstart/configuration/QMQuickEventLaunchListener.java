/*
 * Starts the data update scheduler when the current QuickEvent is entered or finishes a project
 * swap. The constructor registers the listener on the shared event bus. Handlers act only when the
 * event's appId equals the appId of the current QM context, and tearDown unregisters the listener.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.conference.start.event.OnQuickEventProjectSwappedCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

public class QMQuickEventLaunchListener {

	private QMDataUpdateHelperProvider updateHelperProvider;
	private QMContextProvider qmContextProvider;
	
	public QMQuickEventLaunchListener(QMContextProvider qmContextProvider, QMDataUpdateHelperProvider updateHelperProvider) {
		this.updateHelperProvider = updateHelperProvider;
		this.qmContextProvider = qmContextProvider;
		QMEventBus.getInstance().register(this);
	}

	@Subscribe
	public void onQuickEventLaunchEvent(OnQuickEventEnterEvent event){
		// Periodic launches start a one-off update with delay 1000 and the recurring scheduler
		// with delay 1. Other launches start only a one-off update with delay 2000.
		if (event.appId.equals(qmContextProvider.getQMContext().getAppId())) {
			QL.with(qmContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("Update scheduler started for appId = %s", event.appId));
			if(event.isPeriodic){
				updateHelperProvider.getDataUpdateScheduler().startWithDelay(1000L);
				updateHelperProvider.getDataUpdateScheduler().startSchedulerWithDelay(1L);
			} else {
				updateHelperProvider.getDataUpdateScheduler().startWithDelay(2000L);
			}	
		}
	}

	@Subscribe
	public void onQuickEventProjectSwappedCompletedEvent(OnQuickEventProjectSwappedCompleteEvent event) {
		if(event.appId.equals(qmContextProvider.getQMContext().getAppId())) {
			QL.with(qmContextProvider.getQMContext(), this).key
					(QL.LOG_KEY.DatabaseUpdate).i(String.format("QuickEvent swap complete. Update scheduler " +
					"started for appId = %s", event.appId));
			// After a swap only the recurring scheduler is started, with no one-off update.
			updateHelperProvider.getDataUpdateScheduler().startSchedulerWithDelay(1L);
		}
	}

	/**
	 * Exceptions from unregistering, such as when the listener is not registered, are swallowed,
	 * so a repeated tearDown does not throw.
	 */
	public void tearDown() {
		try {
			QMEventBus.getInstance().unregister(this);
		} catch(Exception e) {

		}

	}
}
