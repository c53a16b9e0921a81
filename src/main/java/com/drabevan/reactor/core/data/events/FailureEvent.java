/*
 * Lets a handler read the Failure from any event that implements this interface, whatever the
 * event's class.
 */
package com.drabevan.reactor.core.data.events;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * An event that reports a failed operation together with its reason.
 */
public interface FailureEvent
{
	Failure getFailure();
}
