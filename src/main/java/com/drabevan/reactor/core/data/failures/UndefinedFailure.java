package com.drabevan.reactor.core.data.failures;

/**
 * A failure without a more specific reason.
 */
public class UndefinedFailure implements Failure
{
}
