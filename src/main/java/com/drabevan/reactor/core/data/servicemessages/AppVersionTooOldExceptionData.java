/*
 * Adds only downloadURL to ExceptionData, through an explicit no-argument constructor.
 */
package com.drabevan.reactor.core.data.servicemessages;

/**
 * Data of the service's exception for a too old app version: where to get a newer one.
 */
public class AppVersionTooOldExceptionData extends ExceptionData
{
	public String downloadURL;

	public AppVersionTooOldExceptionData()
	{
	}
}
