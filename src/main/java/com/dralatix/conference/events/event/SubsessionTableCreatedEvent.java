/*
 * Has no fields at all; the type of an instance is the only information it carries.
 */
package com.dralatix.conference.events.event;

public class SubsessionTableCreatedEvent {
    public SubsessionTableCreatedEvent() {}

}
