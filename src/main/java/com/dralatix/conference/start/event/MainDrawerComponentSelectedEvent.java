package com.dralatix.conference.start.event;

/**
 * Asks the drawer's component list to select the component with this id.
 */
public class MainDrawerComponentSelectedEvent {
    public final String componentId;

    public MainDrawerComponentSelectedEvent(String componentId) {
        this.componentId = componentId;
    }
}
