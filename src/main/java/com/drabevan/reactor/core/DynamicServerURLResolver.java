package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Abstract class for resolving current server URL
 */
public abstract class DynamicServerURLResolver
{
	/******** Members ********/
	
	/**
	 * Base URL
	 */
	protected String baseUrl = null;
	
	/**
	 * Fallback URL 
	 */
	protected String fallbackUrl = null;
	
	/******** Initialization ********/
	
	/**
	 * Constructs the resolver with base url and fallback url
	 * @param baseUrl 
	 * Base URL
	 * @param basePort 
	 * Base URL port
	 * @param fallbackUrl 
	 * Fallback URL
	 * @param fallbackPort 
	 * Fallback URL port
	 */
	public DynamicServerURLResolver(String baseUrl, String basePort, String fallbackUrl, String fallbackPort)
	{
		// The URLs are stored as "host:port"; a null part is concatenated as the text "null".
		this.baseUrl = baseUrl + ":" + basePort;
		this.fallbackUrl = fallbackUrl + ":" + fallbackPort;
	}
	
	/******** Abstract methods ********/
	
	/**
	 * Server URL resolver functions
	 * @return
	 * Url of current server
	 */
	public abstract String getServerUrl(ServiceMessage serviceMessage);
	
	/**
	 * Verify current server url
	 * @return
	 * True if the current server url is verified and functioning
	 */
	public abstract boolean verifyServerUrl(String serverUrl, ServiceMessage serviceMessage);
}
