/*
 * Carries a device's request to join a session of a project, together with an access code.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceJoinSessionAction extends MeetingServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceJoinSessionAction";
	
	public Integer projectId;
	
	public Integer sessionId;
	
	public String accessCode;
	
	/**
	 * Values are stored as given and are not checked.
	 */
	public DeviceJoinSessionAction(Integer projectId, Integer sessionId, String accessCode)
	{
		this.projectId = projectId;
		this.sessionId = sessionId;
		this.accessCode = accessCode;
	}
	
	@Override
	protected String getServerMessageClassName() 
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
