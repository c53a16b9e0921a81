/*
 * Contract for the provider of the storage objects every app needs: analytics, the last server
 * update, literals, event preferences and persistent preferences.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.literals.dao.LiteralDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;

/**
 * Gives the data access objects every app has, whatever its components.
 */
public interface BasicDAOProvider {

	public AnalyticsDAO getAnalyticsDAO();

	public LastServerUpdateDAO getLastServerUpdateDAO();

	public LiteralDAO getLiteralDAO();

	public QMEventSharedPreferences getEventSharedPreferences();

	/**
	 * The only getter that takes a Context, so the persistent preferences can be reached with the
	 * caller's context.
	 */
	public QMPersistenceSharedPreferenceManager getPersistenceSharedPreferences(Context context);

}
