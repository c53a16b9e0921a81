package com.dralatix.conference.start.event;

/**
 * Posted when an event (or the container) is entered; its update scheduler starts for that app id,
 * periodically unless told otherwise.
 */
public class OnQuickEventEnterEvent {
    public final String appId;
    public final boolean isPeriodic;

    public OnQuickEventEnterEvent(String appId) {
        this(appId, true);
    }

    public OnQuickEventEnterEvent(String appId, boolean isPeriodic) {
        this.appId = appId;
        this.isPeriodic = isPeriodic;
    }
}
