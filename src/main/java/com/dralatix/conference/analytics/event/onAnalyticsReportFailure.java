package com.dralatix.conference.analytics.event;

/**
 * Posted on the event bus when a batch of analytics could not be sent.
 */
public class onAnalyticsReportFailure {
}
