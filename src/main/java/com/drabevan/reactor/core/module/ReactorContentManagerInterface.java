/*
 * Declares the hooks through which a content manager is fed: two message handlers, a reset of its
 * state, and a lookup that turns a service failure message into a Failure.
 */
package com.drabevan.reactor.core.module;

import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;

/**
 * A content manager gets every service and internal message, can be reset, and may map a failure
 * message of the service to a Failure (null when it does not know it).
 */
public interface ReactorContentManagerInterface
{
	void handleServiceMessage(ServiceMessage message);

	void handleInternalMessage(InternalMessage message);

	void resetState();

	Failure resolveFailure(StatusFailureMessage failureMessage);
}
