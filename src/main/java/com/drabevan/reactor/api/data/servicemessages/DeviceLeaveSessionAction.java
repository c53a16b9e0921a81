/*
 * Carries a device's request to leave one session of a project, named by project id and session
 * id.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceLeaveSessionAction extends MeetingServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveSessionAction";
	
	public Integer projectId;
	
	public Integer sessionId;
	
	/**
	 * Both ids are stored as given and are not checked.
	 */
	public DeviceLeaveSessionAction(Integer projectId, Integer sessionId)
	{
		this.projectId = projectId;
		this.sessionId = sessionId;
	}
	
	@Override
	protected String getServerMessageClassName() 
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
