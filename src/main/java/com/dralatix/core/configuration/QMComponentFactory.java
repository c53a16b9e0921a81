package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

/**
 * Creates the component of an app that a component name (or key) of the application XML names.
 */
public interface QMComponentFactory {

	/**
	 * Adds the component classes that replace the standard ones, by component name.
	 */
	public void registerCustomComponents(Map<String, Class> registry);

	/**
	 * The new component, or null when no class is known for the name.
	 */
	public QMComponent createQMComponent(Context context, QMQuickEvent event, String name);

	/**
	 * The new component for the key (or, failing that, the name), or null when no class is known.
	 */
	public QMComponent createQMComponent(Context context, QMQuickEvent event, String name, String key);

}
