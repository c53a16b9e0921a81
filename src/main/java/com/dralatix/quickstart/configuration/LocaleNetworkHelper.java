package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;

import java.util.ArrayList;

/**
 * Fetches the locales an app is available in from the server.
 */
public interface LocaleNetworkHelper {

	/**
	 * Fetches the list; the callback gets true when it was loaded.
	 */
	public void getAvailableLocales(QMCallback<Boolean> callback);

	/**
	 * The list of the last successful fetch.
	 */
	public ArrayList<QMLocale> getLoadedLocales();

}
