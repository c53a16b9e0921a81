package com.drabevan.reactor.core.data.failures;

/**
 * No network is available.
 */
public class NoNetworkFailure implements Failure
{
}
