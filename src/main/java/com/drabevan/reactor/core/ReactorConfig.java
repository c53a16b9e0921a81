package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Connection settings, developer keys and request timeouts, all in milliseconds: 1000 * 30 is 30
 * s.
 */
public class ReactorConfig
{
	/******** Members ********/
	
	/** Default timeout for joining a project : 30 s */
	private long projectJoinTimeout = 1000 * 30;

	/** Default timeout for requesting a session : 20 s */
	private long sessionRequestTimeout = 1000 * 20;
	
	/** Default timeout for posting a poll response : 20 s */
	private long sendPollResponseTimeout = 1000 * 20;
	
	/** Default timeout for leaving a project : 10 s */
	private long projectLeaveTimeout = 1000 * 10;
	
	/** Default timeout for posting to a discussion : 10 s */
	private long discussionPostTimeout = 1000 * 10;
	
	/** Default timeout for fetching a discussion : 20 s */
	private long discussionFetchTimeout = 1000 * 20;
	
	/** Default timeout for joining a discussion : 10 s */
	private long discussionJoinTimeout = 1000 * 10;

	/** Default timeout for leaving a discussion : 10 s */
	private long discussionLeaveTimeout = 1000 * 10;
	
	/** Default timeout for saving profile response */
	private long saveProfileResponseTimeout = 1000 * 20;
	
	/** Default timeout for message like */
	private long messageLikeTimeout = 1000 * 20;
	
	/** Default timeout for default request response */
	private long defaultRequestTimeout = 1000 * 20;
	
	/** Default timeout for connecting */
	private long connectionTimeout = 1000 * 60;
			
	/** Connection server host (without protocol and port) */
	private String serverHost = null;
	
	/** Connection use encryption */
	private boolean useEncryption = false;
	
	/** The application id */
	private String appId = "";
	
	/** The reactor developer key */
	private String apiKey = null;
	
	/** The reactor developer secret */
	private String apiSecret = null;
	
	/** Dynamic server url resolver */
	private DynamicServerURLResolver serverUrlResolver = null;
	
	/******** Initialization ********/

	/**
	 * Constructor
	 */
	public ReactorConfig(String serverHost, String serverPort, boolean useEncryption, String appId, String apiKey, String apiSecret)
	{
		// Initialize members
		
		setServerUrl(serverHost, serverPort);
		// setServerUrl runs first and dereferences serverHost, so a null host throws before the
		// other members are set.
		setUseEncryption(useEncryption);
		setAppId(appId);		
		setDeveloperKeys(apiKey, apiSecret);
	}
	
	/******** Getters/setters ********/
		
	/**
	 * Retrieves the server url
	 * @return
	 */
	public String getServerUrl(ServiceMessage serviceMessage)
	{
		String serverHost = this.serverHost;
		
		// Get current server host if a dynamic server url handler is configured
		if (serverUrlResolver != null)
		{
			// When a resolver is registered it fully replaces the configured host:port, and its
			// value is not stripped of any http prefix.
			serverHost = serverUrlResolver.getServerUrl(serviceMessage);
		}
		
		if (useEncryption == true)
		{
			return "ssl://" + serverHost;
		}
		else
		{
			return "socket://" + serverHost;
		}
	}
	
	/**
	 * Sets the server url
	 * @param serverHost
	 */
	public void setServerUrl(String serverHost, String serverPort)
	{
		this.serverHost = serverHost;
		this.serverHost = this.serverHost.replace("http://", "");
		this.serverHost = this.serverHost.replace("https://", "");

		// The port is appended as text; a null port appears as ":null".
		this.serverHost = this.serverHost + ":" + serverPort;
	}

	/**
	 * Retrieves the application ID
	 * @return
	 */
	public String getAppId()
	{
		return appId;
	}
	
	/**
	 * Sets the application ID
	 * @param appId
	 */
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	/**
	 * Sets use of encryption
	 * @param useEncryption
	 */
	public void setUseEncryption(boolean useEncryption)
	{
		this.useEncryption = useEncryption;
	}
	
	/**
	 * Retrieves the reactor developer key
	 * @return
	 */
	public String getApiKey() 
	{
		return apiKey;
	}
	
	/**
	 * Package only function
	 * @return
	 */
	String getApiSecret() 
	{
		return apiSecret;
	}
	
	/**
	 * Sets the reactor developer key and secret
	 * @param apiKey
	 */
	public void setDeveloperKeys(String apiKey, String apiSecret) 
	{
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
	}
	
	/**
	 * Register dynamic server url resolver
	 * @param serverUrlResolver
	 */
	public void registerDynamicServerUrlResolver(DynamicServerURLResolver serverUrlResolver)
	{
		this.serverUrlResolver = serverUrlResolver;
	}

	
	/****** Timeout constraints ********/
	
	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getProjectJoinTimeout()
	{
		return projectJoinTimeout;
	}
	
	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setProjectJoinTimeout(long timeout)
	{
		projectJoinTimeout = timeout;
	}

	
	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getSendPollResponseTimeout()
	{
		return sendPollResponseTimeout;
	}
	
	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setSendPollResponseTimeout(long timeout)
	{
		sendPollResponseTimeout = timeout;
	}
	
	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getProjectLeaveTimeout()
	{
		return projectLeaveTimeout;
	}
	
	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setProjectLeaveTimeout(long timeout)
	{
		projectLeaveTimeout = timeout;
	}
	
	/**
	 * Retrieve timeout
	 * @return
	 */
	
	public long getSessionRequestTimeout()
	{
		return sessionRequestTimeout;
	}
	/**
	 * Set timeout
	 * @param timeout
	 */
	
	public void setSessionRequestTimeout(long timeout)
	{
		sessionRequestTimeout = timeout;
	}
	
	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getDiscussionPostTimeout()
	{
		return discussionPostTimeout;
	}

	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setDiscussionPostTimeout(long timeout)
	{
		discussionPostTimeout = timeout;
	}

	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getDiscussionFetchTimeout()
	{
		return discussionFetchTimeout;
	}
	
	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setDiscussionFetchTimeout(long timeout)
	{
		discussionFetchTimeout = timeout;
	}
	
	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getDiscussionJoinTimeout()
	{
		return discussionJoinTimeout;
	}
	
	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setDiscussionJoinTimeout(long timeout)
	{
		discussionJoinTimeout = timeout;
	}

	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getDiscussionLeaveTimeout()
	{
		return discussionLeaveTimeout;
	}
	
	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setDiscussionLeaveTimeout(long timeout)
	{
		discussionLeaveTimeout = timeout;
	}
	
	
	/**
	 * Retrieve timeout
	 * @return
	 */
	public long getSaveProfileResponseTimeout()
	{
		return saveProfileResponseTimeout;
	}
	
	/**
	 * Set timeout
	 * @param timeout
	 */
	public void setSaveProfileResponseTimeout(long timeout)
	{
		saveProfileResponseTimeout = timeout;
	}

	
	/**
	 * Retrieve timeout 
	 * @return
	 */
	public long getMessageLikeTimeout()
	{
		return messageLikeTimeout;
	}

	
	/**
	 * Retrieve timeout 
	 * @return
	 */
	public long getDefaultRequestTimeout()
	{
		return defaultRequestTimeout;
	}
	
	/**
	 * Package only function, retrieve timeout 
	 * @return
	 */
	long getConnectionTimeout()
	{
		return connectionTimeout;
	}

	/**
	 * Verify if configuration server url is up to date and valid 
	 * @return
	 */
	public boolean verifyServerURL(String serverUrl, ServiceMessage rootMessage)
	{
		if (serverUrlResolver != null)
		{
			return serverUrlResolver.verifyServerUrl(serverUrl, rootMessage);
		}
		else 
		{
			// Without a resolver, every URL is accepted.
			return true;
		}			
	}
}
