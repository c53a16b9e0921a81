/*
 * Gives list screens one read-only view of an event's listing data, with dates kept as strings and
 * combined for display by getMergedDate.
 */
package com.dralatix.core.data.model;

import android.content.Context;

import java.util.Locale;

/**
 * An event as the container lists it, whether a row of SnapEvents (QMContainerQuickEvent) or of
 * the user's MySnapEvents (QMMyContainerQuickEvent).
 */
public interface QMContainerQuickEventInterface {

    String getAppId();

    String getName();

    String getDescription();

    String getStatus();

    String getStartDate();

    String getEndDate();

    String getThumbnailUrl();

    String getLocation();

    /** The start and end dates as one display text for the locale. */
    String getMergedDate(Locale locale, Context context);

    boolean exists();
}
