/*
 * Subclasses put their reaction to one request's answer in handleResponse.
 */
package com.drabevan.reactor.core;

/**
 * Gets the answer to one request: a StatusSuccessMessage, or a StatusFailureMessage (also made
 * locally for timeouts and lost connections).
 */
public abstract class RequestResponseCallback
{
	protected abstract void handleResponse(Object response);
}
