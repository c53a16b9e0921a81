package com.drabevan.reactor.core.data.status;

/**
 * Status of an operation that succeeded.
 */
public class StatusSuccess implements Status
{
}
