package com.drabevan.reactor.core.data.status;

/**
 * Outcome handed to an OnCompleteCallback.
 */
public interface Status
{
}
