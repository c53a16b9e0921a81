package com.dralatix.conference.start.event;

/**
 * Posted when the server no longer knows the container event.
 */
public class OnContainerEventDeletedEvent {
}
