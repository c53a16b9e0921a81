package com.drabevan.reactor.core.data.failures;

/**
 * The service could not be reached.
 */
public class UnableToConnectFailure implements Failure
{
}
