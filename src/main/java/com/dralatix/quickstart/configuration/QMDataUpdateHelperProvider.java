/*
 * Contract for the provider of the scheduler and the manager that drive server data updates for an
 * app.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.QMDataUpdateManager;

/**
 * Gives the objects that check the server for new data of an app.
 */
public interface QMDataUpdateHelperProvider {

	public DataUpdateScheduler getDataUpdateScheduler();

	public QMDataUpdateManager getDataUpdateManager();

}
