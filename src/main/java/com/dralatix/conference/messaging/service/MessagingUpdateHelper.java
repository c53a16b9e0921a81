/*
 * Refreshes in-app messages on a timer while a user is logged in. startMessageUpdate puts one task
 * on a lazily created scheduled pool, first run at once and then every
 * INTERVAL_BETWEEN_UPDATES_IN_MINUTES. On each tick the task checks shouldCheckForNewMessages and,
 * if that passes, asks the component to refresh. The refresh callback posts a
 * QMMessagingDidRefreshMessagesEvent flagged as periodic on the event bus. stopMessageUpdate shuts
 * the pool down and drops it, so the next start builds a new one.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MessagingUpdateHelper {

	private static final String TAG = MessagingUpdateHelper.class.getCanonicalName();
	/**
	 * Not final, so package code can change the interval; the change applies only to tasks
	 * scheduled afterwards.
	 */
	static int INTERVAL_BETWEEN_UPDATES_IN_MINUTES = 15;
	private ScheduledExecutorService scheduleTaskExecutor;
	private QMMessagingComponent mQMMessagingComponent;
	QMContext mQMContext;

	public MessagingUpdateHelper(QMMessagingComponent component) {
		super();
		mQMMessagingComponent = component;
		// The context is read once here, so a later setQPMessagingComponent does not update it.
		mQMContext = mQMMessagingComponent.getQMQuickEvent().getQMContext();
	}

	public void startMessageUpdate() {
		Runnable messageUpdateTask = getMessageUpdateTask();
		// Calling this twice without a stop schedules a second, independent task on the same pool.
		getTaskExecutor().scheduleAtFixedRate(messageUpdateTask, 0, INTERVAL_BETWEEN_UPDATES_IN_MINUTES, TimeUnit.MINUTES);
		QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler started");
	}

	public void stopMessageUpdate() {
		ScheduledExecutorService scheduleTaskExecutor = getTaskExecutor();
		scheduleTaskExecutor.shutdown();
		// Returns only once the pool has fully terminated, including any tick that is still
		// running.
		while (!scheduleTaskExecutor.isTerminated()) {
		}
		// A shut-down executor rejects new tasks, so the field is cleared to make getTaskExecutor
		// create a fresh pool on the next start.
		resetTaskExecutor();
		QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler stopped");
	}

	boolean shouldCheckForNewMessages() {
		// The null check comes first so the other two checks are never called on a null component.
		return mQMMessagingComponent != null &&
				QMMessagingComponent.QMMessagingType.QMInAppMessagingType.equals(mQMMessagingComponent.getMessagingType()) &&
				mQMMessagingComponent.getQMQuickEvent().getQMUserManager().getUserLoggedIn();
	}

	void retrieveMessages() {
		mQMMessagingComponent.refresh(getRefreshCallback());
	}

	protected QMCallback<Boolean> getRefreshCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean status, Exception exception) {
				QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
				event.updateStatus = status;
				event.isFromPeriodicRefresh = true;
				QMEventBus.getInstance().post(event);
			}
		};
	}

	ScheduledExecutorService getTaskExecutor() {
		if (scheduleTaskExecutor == null) {
			scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
		}
		return scheduleTaskExecutor;
	}

	private void resetTaskExecutor() {
		scheduleTaskExecutor = null;
	}

	Runnable getMessageUpdateTask() {
		return new Runnable() {
			public void run() {
				// A failed check skips only this tick; the task stays scheduled.
				if (shouldCheckForNewMessages()) {
					QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler tick");
					retrieveMessages();
				}
			}
		};
	}

	void setQPMessagingComponent(QMMessagingComponent mQMMessagingComponent) {
		this.mQMMessagingComponent = mQMMessagingComponent;
	}
}
