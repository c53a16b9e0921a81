package com.dralatix.core.conference.update.events;

/**
 * Posted when an update run has ended, whatever its outcome.
 */
public class OnContainerRefreshCompleteEvent {
}
