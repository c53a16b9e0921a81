/*
 * A pure contract with no state or default behaviour; each implementing dialog supplies its own
 * name, key and parameter array.
 */
package com.dralatix.qmactivity;

/**
 * What a dialog reports to analytics when shown: the component name, view key and parameters;
 * it reports when shouldReportAnalytics says so.
 */
public interface QMDialogFragmentInterface {

    String getComponentAnalyticsName();

    String getAnalyticsViewKey();

    String[] getAnalyticsParams();

    boolean shouldReportAnalytics();
}
