/*
 * The base event, whose toString gives the subclass's simple name, for example
 * ServiceConnectionLostEvent.
 */
package com.drabevan.reactor.core.data.events;

/**
 * Base of every event the reactor raises to the registered event handlers.
 */
public abstract class ReactorEvent
{
	@Override
	public String toString()
	{
		return getClass().getSimpleName();
	}
}
