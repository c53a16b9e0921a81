/*
 * An IOException with a fixed message, so callers that catch IOException also catch this.
 */
package com.drabevan.reactor.core.internal;

import java.io.IOException;

/**
 * Thrown when a connect is tried while the device has no network.
 */
public class NetworkUnavailableException extends IOException
{
	public NetworkUnavailableException()
	{
		super("No network available");
	}
}
