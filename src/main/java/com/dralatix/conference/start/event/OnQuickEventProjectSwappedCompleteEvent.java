package com.dralatix.conference.start.event;

/**
 * Posted when the event shown has been replaced by a freshly loaded one with this app id.
 */
public class OnQuickEventProjectSwappedCompleteEvent {
    public final String appId;

    public OnQuickEventProjectSwappedCompleteEvent(String appId) {
        this.appId = appId;
    }
}
