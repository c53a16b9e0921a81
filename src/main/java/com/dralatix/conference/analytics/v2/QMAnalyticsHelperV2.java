/*
 * The second overload adds a map of extended data for values beyond the four strings.
 */
package com.dralatix.conference.analytics.v2;

import java.util.Map;

/**
 * Version 2 analytics: one event per call, described by screen, element, condition and source.
 */
public interface QMAnalyticsHelperV2 {

    void reportV2Event(String screenName, String elementName, String conditionValue, String sourceElement);

    void reportV2Event(String screenName, String elementName, String conditionValue, String sourceElement, Map<String, Object> extendedData);
}
