/*
 * A single entry point for events. A handler tells events apart by their class, for example a
 * ServiceConnectionEvent subclass.
 */
package com.drabevan.reactor.core.eventhandlers;

import com.drabevan.reactor.core.data.events.ReactorEvent;

/**
 * Receives every event raised by the modules it is registered with.
 */
public interface ReactorEventHandlerInterface
{
	void handleEvent(ReactorEvent event);
}
