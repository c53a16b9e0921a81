/*
 * Keeps the three values in package-private, non-final fields whose names match the keys of its
 * serialized form.
 */
package com.dralatix.conference.analytics.v1;

import java.util.ArrayList;

/**
 * One stored analytics row inside a markBulk payload, serialized as
 * {"id": rowId, "method": startSession|markEvent, "params": [...]}.
 */
public class AnalyticsParam {

    String id;
    String method;
    ArrayList<Object> params;

    public AnalyticsParam(String id, String method, ArrayList<Object> params) {
        this.id = id;
        this.method = method;
        this.params = params;
    }
}
