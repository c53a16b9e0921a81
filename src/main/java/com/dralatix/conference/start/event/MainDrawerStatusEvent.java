package com.dralatix.conference.start.event;

/**
 * Posted by the drawer home when its drawer opens or closes.
 */
public class MainDrawerStatusEvent {
    public final boolean isDrawerClosed;

    public MainDrawerStatusEvent(boolean isDrawerClosed) {
        this.isDrawerClosed = isDrawerClosed;
    }
}
