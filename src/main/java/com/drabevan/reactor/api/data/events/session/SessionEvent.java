package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.core.data.events.ReactorEvent;

/**
 * Base of the events about the project's sessions.
 */
public abstract class SessionEvent extends ReactorEvent {
}
