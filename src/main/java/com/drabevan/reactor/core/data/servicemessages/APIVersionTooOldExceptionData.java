/*
 * Adds only downloadURL to ExceptionData, through an explicit no-argument constructor.
 */
package com.drabevan.reactor.core.data.servicemessages;

/**
 * Data of the service's exception for a too old API version: where to get a newer one.
 */
public class APIVersionTooOldExceptionData extends ExceptionData
{
	public String downloadURL;

	public APIVersionTooOldExceptionData()
	{
	}
}
