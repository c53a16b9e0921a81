/*
 * Gives access to the QuickEventComponent, the Dagger subcomponent through which an event's
 * dependencies are injected.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.dagger.subcomponents.QuickEventComponent;

/**
 * Gives the Dagger subcomponent of an app, built on first use (it injects the app itself).
 */
public interface QuickEventInjector {

	public QuickEventComponent getQuickEventComponent();

}
