/*
 * Getter and setter pair for the QMAnalyticsConnector that analytics go through, so the connector
 * can be replaced after setup.
 */
package com.dralatix.quickstart.configuration.event;

import com.dralatix.analytics.QMAnalyticsConnector;

/**
 * Holds the analytics connector that an app sends its analytics through.
 */
public interface QMAnalyticsEngineProvider {

	public void setAnalyticsConnector(QMAnalyticsConnector connector);

	public QMAnalyticsConnector getAnalyticsConnector();

}
