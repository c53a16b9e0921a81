/*
 * Extends QMMultiEventManager with calls that remove events by app id, test whether one is loaded,
 * set the container id and reset everything at once.
 */
package com.dralatix.quickstart.configuration;

/**
 * QMMultiEventManager with the calls that change the held events wholesale (used by app upgrades).
 */
public interface QMMultiEventDeepManager extends QMMultiEventManager {

	/**
	 * Takes an event's app id, the same key the other lookups use.
	 */
	public void removeQuickEvent(String snapAppId);

	public boolean isQuickEventLoaded(String snapAppId);

	public void setContainerAppId(String containerAppId);

	/**
	 * Forgets the current event and the container id and tears down every held event.
	 */
	public void reset();

}
