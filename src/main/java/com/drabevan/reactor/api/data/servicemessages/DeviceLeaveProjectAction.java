/*
 * Carries a device's request to leave a project, named by its project id alone.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceLeaveProjectAction extends MeetingServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveProjectAction";
	
	public Integer projectId;
	
	/**
	 * Sets the only field, with no null check.
	 */
	public DeviceLeaveProjectAction(Integer projectId)
	{
		this.projectId = projectId;
	}
	
	@Override
	protected String getServerMessageClassName() 
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
