/*
 * A single method receives every hook, and a listener tells the hooks apart by hookName.
 */
package com.drabevan.reactor.core.data;

import java.util.Map;

/**
 * Gets the named hooks (connectSuccess, connectionFailed, service_message_data, ...) that the
 * ReactorController calls, with their parameters.
 */
public interface HookListener
{
	void handleHook(String hookName, Map<String, Object> parameters);
}
