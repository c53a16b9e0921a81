package com.drabevan.reactor.core.data.failures;

/**
 * The reason an operation failed.
 */
public interface Failure
{
}
