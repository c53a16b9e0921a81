/*
 * Carries a device's request to leave a discussion topic, named by project and topic id only, with
 * no session id.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceLeaveDiscussionTopicAction  extends MeetingServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveDiscussionTopicAction";
	
	public Integer projectId;
	
	public Integer topicId;
	
	public DeviceLeaveDiscussionTopicAction(Integer projectId, Integer topicId)
	{
		this.projectId = projectId;
		this.topicId = topicId;
	}
	
	@Override
	protected String getServerMessageClassName() 
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
