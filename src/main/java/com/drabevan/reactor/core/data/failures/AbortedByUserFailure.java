package com.drabevan.reactor.core.data.failures;

/**
 * The user closed the connection while the request was pending.
 */
public class AbortedByUserFailure implements Failure
{
}
