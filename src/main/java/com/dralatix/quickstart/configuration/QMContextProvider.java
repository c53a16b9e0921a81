/*
 * Contract for the provider of an app's QMContext and read access to the locale its data is shown
 * in.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

/**
 * Gives the context (app id) of an app and the locale its data is read in.
 */
public interface QMContextProvider {

	public QMContext getQMContext();

	public QMLocaleAccessor getQMLocaleAccessor();

}
