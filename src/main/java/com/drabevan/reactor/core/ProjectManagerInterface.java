/*
 * Lets the core module run project connection without knowing project types. It asks the manager
 * for the message to send for connect, reconnect or leave. It also asks for the callback that
 * turns the answer into an OnCompleteCallback outcome, plus the timeout and project state.
 */
package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * The project manager the core module asks for connect, reconnect and leave actions.
 */
public interface ProjectManagerInterface
{
	void disconnectFromProject(OnCompleteCallback callback);

	ServiceMessage getConnectAction(String accessCode);

	ServiceMessage getReconnectAction();

	ServiceMessage getDisconnectAction();

	RequestResponseCallback getConnectCallback(String accessCode, OnCompleteCallback callback);

	RequestResponseCallback getReconnectCallback(OnCompleteCallback callback);

	RequestResponseCallback getDisconnectCallback(OnCompleteCallback callback);

	long getConnectionRequestTimeout();

	Integer getProjectId();

	boolean isAnonymousProject();

	boolean hydrate();
}
