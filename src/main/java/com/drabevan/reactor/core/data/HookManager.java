/*
 * Broadcasts each hook to every registered listener.
 */
package com.drabevan.reactor.core.data;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered hook listeners and calls each of them, in registration order, for every
 * hook. Hooks are called from the network threads as well as from the UI thread.
 */
public class HookManager
{
	/**
	 * CopyOnWriteArrayList lets a listener register while callHook iterates on another thread
	 * without a ConcurrentModificationException. The loop sees the list as it was when the loop
	 * began.
	 */
	private List<HookListener> listeners = new CopyOnWriteArrayList<HookListener>();

	public void registerHookHandler(HookListener listener)
	{
		// contains compares with equals, so registering the same listener twice keeps a single
		// entry.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void callHook(String hookName, HashMap<String, Object> parameters)
	{
		for (HookListener listener : listeners)
		{
			listener.handleHook(hookName, parameters);
		}
	}
}
