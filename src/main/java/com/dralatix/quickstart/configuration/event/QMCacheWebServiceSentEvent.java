/*
 * Event object that carries a web-service method name and its JSON response, along with a
 * component name and an object id. The name and id are recovered from a callback key in the form
 * that makeCallbackKey builds.
 */
package com.dralatix.quickstart.configuration.event;

import org.json.JSONObject;

public class QMCacheWebServiceSentEvent {
    private String componentName;
    private String objectId;

    public static String makeCallbackKey(String componentName, long objectId){
        return componentName + "_" + objectId;
    }

    public QMCacheWebServiceSentEvent(String callbackKey, String method, JSONObject response) {
        // Only the first two underscore-separated pieces are kept, so "Session_42" gives the name
        // "Session" and the id "42". A key with no underscore leaves both fields null.
        String[] split = callbackKey.split("_");
        if(split.length > 1){
            componentName = split[0];
            objectId = split[1];
        }
        this.mMethod = method;
        this.mResponse = response;
    }

    private String mMethod;
    private JSONObject mResponse;

    public String getMethod() {
        return mMethod;
    }

    public JSONObject getResponse() {
        return mResponse;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getObjectId() {
        return objectId;
    }
}
