/*
 * Pairs an UnknownTableColumnException with a JSONObject in package-visible fields and hands both
 * back through getters.
 */
package com.dralatix.core.data.events;

import com.dralatix.core.database.UnknownTableColumnException;

import org.json.JSONObject;

public class UnknownTableColumnLogEvent {

    UnknownTableColumnException mException;
    JSONObject mObject;

    /**
     * Keeps both references as given, with no copy or null check, so either getter can return
     * null.
     */
    public UnknownTableColumnLogEvent(UnknownTableColumnException exception, JSONObject object){
        mException = exception;
        mObject = object;
    }
    
    public UnknownTableColumnException getException() {
        return mException;
    }
    
    public JSONObject getJSONObject() {
        return mObject;
    }
    
}
