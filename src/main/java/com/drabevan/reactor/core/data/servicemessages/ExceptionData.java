/*
 * A base class without fields, to which subclasses add public fields.
 */
package com.drabevan.reactor.core.data.servicemessages;

/**
 * Extra data of a service exception, sent in StatusFailureMessage.exceptionData with its "@class".
 */
public class ExceptionData
{
	public ExceptionData()
	{
	}
}
