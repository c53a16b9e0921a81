/*
 * A success reply whose successMessages list holds the messages the request produced, each of its
 * own ServiceMessage subclass.
 */
package com.drabevan.reactor.core.data.servicemessages;

import java.util.List;

/**
 * Positive answer to a request, carrying the messages the request produced.
 */
public class StatusSuccessMessage extends ServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.reactor.StatusSuccess";

	/**
	 * The reply names no service. Because the field is protected, the value is not part of the
	 * content.
	 */
	protected String serviceName = "N/A";

	public List<ServiceMessage> successMessages;

	public StatusSuccessMessage()
	{
	}

	@Override
	public String getServiceName()
	{
		return serviceName;
	}

	@Override
	protected String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
