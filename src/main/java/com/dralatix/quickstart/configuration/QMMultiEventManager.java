/*
 * Contract for the registry of the container and its events, keyed by app id. One current event id
 * can be set and cleared. Events are either set directly or loaded from their application XML with
 * a Context; the container is loaded first, and then the requested event. Locale managers are
 * handed out per app id.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.QMContext;

/**
 * Keeps the container app and the loaded events (by app id), loads them from their application
 * XML and tracks which event is the current one.
 */
public interface QMMultiEventManager {

	/**
	 * True while a current event id is stored.
	 */
	public boolean isInSnapEvent();

	/**
	 * Clears the current event id, after which isInSnapEvent reports false.
	 */
	public void resetCurrentSnapEvent();

	public String getCurrentQuickEventId();

	/**
	 * The loaded event of the current id, null when none is stored or loaded.
	 */
	public QMQuickEvent getCurrentQuickEvent();

	/**
	 * Stores only the id; getCurrentQuickEvent still returns null until an event with that id is
	 * loaded or set.
	 */
	public void setCurrentQuickEventId(String snapAppId);

	public QMQuickEvent getQuickEvent(String snapAppId);

	/**
	 * The unchecked IllegalArgumentException is declared so callers know an event can be refused.
	 */
	public void setQuickEvent(QMQuickEvent snapEvent) throws IllegalArgumentException;

	public QMContainerQuickEvent getContainerQuickEvent();

	public void setContainerQuickEvent(QMContainerQuickEvent containerQuickEvent);

	public String getContainerAppId();

	public String getContainerAppUUID();

	/**
	 * The locale manager of the event, or a new one reading the stored locale keys of that app id.
	 */
	public QMLocaleManager getQMLocaleManager(String appId);

	/**
	 * Loads the container and then, when snapAppId names another app, that event.
	 */
	public boolean loadQuickEvents(Context context, String snapAppId);

	public QMContainerQuickEvent loadContainerQuickEvent(Context context);

	/**
	 * Loads the event named by the given context's app id.
	 */
	public QMQuickEvent loadQuickEvent(Context context, QMContext QPContext);

	/**
	 * Parses the service entries of the XML again for the app of the given context.
	 */
	public void reparseXMLServices(Context context, QMContext QPContext);

}
