package com.drabevan.reactor.core.data.failures;

/**
 * The service asks the device to back off before trying again.
 */
public class BruteForceFailure implements Failure
{
}
