package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.core.data.events.ReactorEvent;

/**
 * Base of the events about the current poll and the user's answers.
 */
public abstract class PollEvent extends ReactorEvent {
}
