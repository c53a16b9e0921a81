/*
 * Takes the Android Context and the container's QMQuickEvent; one call both adds the container
 * components and sets up every component.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Adds the container components to the container app and sets up all its components.
 */
public interface QMContainerComponentInitializer {

	public void initializeComponents(Context context, QMQuickEvent quickEvent);

}
