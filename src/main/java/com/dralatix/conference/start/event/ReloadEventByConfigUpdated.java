/*
 * Immutable value object that carries an app ID and a component key; both are set once in the
 * constructor and read back through two getters, and neither is checked for null.
 */
package com.dralatix.conference.start.event;

public class ReloadEventByConfigUpdated {

    private final String appID;
    private final String currentComponentKey;

    public ReloadEventByConfigUpdated(String appID, String currentComponentKey) {

        this.appID = appID;
        this.currentComponentKey = currentComponentKey;
    }

    public String getAppID() {
        return appID;
    }

    public String getCurrentComponentKey() {
        return currentComponentKey;
    }
}
