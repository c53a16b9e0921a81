/*
 * Carries a device's request to connect to a project by access code together with authentication
 * data, an app id, a developer key, a signature and a user session id. All fields are public and
 * set by the constructor. getAccessCode fulfils AccessCodeMessageInterface, and
 * getServerMessageClassName overrides the MeetingServiceMessage hook with the fully qualified
 * server-side class name.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceAuthenticatedConnectAction extends MeetingServiceMessage implements AccessCodeMessageInterface
{
	/**
	 * The server-side class name this message is tied to; changing it changes the class name
	 * reported by getServerMessageClassName.
	 */
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceAuthenticatedConnectAction";
	
	public String accessCode;
	
	public String appId;
	
	public String developerKey;
	
	public String signature;
	
	public String authenticationData;
	
	public String authenticationType;
	
	
	public String userSessionId;

	public DeviceAuthenticatedConnectAction(
			String accessCode, String appId,
			String developerKey, String signature,
			String authenticationData, String authenticationType, String userSessionId) 
	{
		this.accessCode = accessCode;
		this.appId = appId;
		this.developerKey = developerKey;
		this.signature = signature;
		this.authenticationData = authenticationData;
		this.authenticationType = authenticationType;
		this.userSessionId = userSessionId;
	}
	
	/**
	 * Returns the same public field that the constructor set, so reassigning the field changes
	 * what callers of the interface see.
	 */
	@Override
	public String getAccessCode()
	{
		return accessCode;
	}
	
	@Override
	protected String getServerMessageClassName() 
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
