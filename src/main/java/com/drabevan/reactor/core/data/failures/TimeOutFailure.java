package com.drabevan.reactor.core.data.failures;

/**
 * No answer arrived in time.
 */
public class TimeOutFailure implements Failure
{
}
