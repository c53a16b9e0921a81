/*
 * Message object that holds only the app id handed to its constructor, for posting when an event's
 * configuration is cleared.
 */
package com.dralatix.quickstart.configuration.event;

/**
 * Posted when an event is left and its parsed configuration is cleared; carries its app id.
 */
public class OnQuickEventExitAndClearedEvent {
    private String appId;

    public OnQuickEventExitAndClearedEvent(String appId) {
        this.appId = appId;
    }
}
