/*
 * Pairs the row ids with the params list. Both lists are kept as given, without copying, so
 * changes the caller makes show through the getters.
 */
package com.dralatix.conference.analytics.v1;

import java.util.ArrayList;

/**
 * A markBulk payload: the positional params sent, and the local row ids they were built from
 * (deleted once the server accepts them).
 */
public class AnalyticsParams {

    private final ArrayList<String> analyticRowIds;
    private final ArrayList<Object> params;

    public AnalyticsParams(ArrayList<String> analyticRowIds, ArrayList<Object> params) {
        this.analyticRowIds = analyticRowIds;
        this.params = params;
    }

    public ArrayList<String> getAnalyticRowIds() {
        return analyticRowIds;
    }

    public ArrayList<Object> getParams() {
        return params;
    }
}
