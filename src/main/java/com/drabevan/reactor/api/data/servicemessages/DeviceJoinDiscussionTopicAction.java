/*
 * Carries a device's request to join one discussion topic, named by project, session and topic
 * ids.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceJoinDiscussionTopicAction extends MeetingServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceJoinDiscussionTopicAction";
	
	public Integer projectId;
	
	public Integer sessionId;
	
	public Integer topicId;
	
	/**
	 * The no-arg constructor leaves all ids null, so they are filled through the public fields.
	 */
	public DeviceJoinDiscussionTopicAction(){}
	
	public DeviceJoinDiscussionTopicAction(Integer projectId, Integer sessionId, Integer topicId)
	{
		this.projectId = projectId;
		this.sessionId = sessionId;
		this.topicId = topicId;
	}
	
	@Override
	protected String getServerMessageClassName() 
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
