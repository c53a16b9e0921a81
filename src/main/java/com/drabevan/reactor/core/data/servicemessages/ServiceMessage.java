/*
 * Subclasses supply a public routing name. Their wire class name is reachable only by subclasses
 * and by this package, including ServiceMessageConverter.
 */
package com.drabevan.reactor.core.data.servicemessages;

/**
 * A message exchanged with the service. Its public instance fields are its content (see
 * ServiceMessageConverter); the service name routes it at the server and the server message class
 * name identifies its type on the wire.
 */
public abstract class ServiceMessage
{
	public abstract String getServiceName();

	protected abstract String getServerMessageClassName();
}
