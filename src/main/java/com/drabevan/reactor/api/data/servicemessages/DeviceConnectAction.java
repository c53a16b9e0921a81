/*
 * Carries a device's plain connect request to a project by access code, along with an app id, an
 * API version, a developer key, a signature and a third-party user id. The fields are public and
 * set by the constructor. getAccessCode fulfils AccessCodeMessageInterface, and
 * getServerMessageClassName supplies the server-side class name to the MeetingServiceMessage base.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceConnectAction extends MeetingServiceMessage implements AccessCodeMessageInterface
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceConnectAction";
	
	/**
	 * Public, so it can be changed after construction, and getAccessCode returns whatever value
	 * the field holds at call time.
	 */
	public String accessCode;
	
	public String appId;
	
	public String apiVersion;
	
	public String developerKey;
	
	public String signature;
	
	public String thirdPartyUserId;

	public DeviceConnectAction(
			String accessCode, String appId,
			String apiVersion, String developerKey,
			String signature, String thirdPartyUserId) 
	{
		this.accessCode = accessCode;
		this.appId = appId;
		this.apiVersion = apiVersion;
		this.developerKey = developerKey;
		this.signature = signature;
		this.thirdPartyUserId = thirdPartyUserId;
	}
	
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
