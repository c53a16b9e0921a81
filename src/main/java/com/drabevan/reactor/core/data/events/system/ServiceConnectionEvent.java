/*
 * Each connection state is a nested subclass without fields. Handlers tell the states apart by
 * class, and toString prints names such as ServiceConnectionLostEvent. A handler can match the
 * outer class to catch every state change.
 */
package com.drabevan.reactor.core.data.events.system;

import com.drabevan.reactor.core.data.events.ReactorEvent;

/**
 * State changes of the connection to the service.
 */
public class ServiceConnectionEvent extends ReactorEvent
{
	public static class ServiceConnectionConnectingEvent extends ServiceConnectionEvent {}

	public static class ServiceConnectionConnectedEvent extends ServiceConnectionEvent {}

	public static class ServiceConnectionReconnectingEvent extends ServiceConnectionEvent {}

	public static class ServiceConnectionDisconnectedEvent extends ServiceConnectionEvent {}

	public static class ServiceConnectionFailedToConnectEvent extends ServiceConnectionEvent {}

	public static class ServiceConnectionLostEvent extends ServiceConnectionEvent {}
}
