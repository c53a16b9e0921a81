/*
 * Describes one discussion topic of a session, with its name and active and deleted flags, and
 * converts it into a MessageBoard. It extends MeetingServiceMessage rather than
 * DiscussionServiceMessage.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

public class DeviceDiscussionTopic extends MeetingServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionTopic";
	
	public Integer topicId;
	
	public Integer sessionId;
	
	public String topicName;
	
	public Boolean active;
	
	public Boolean deleted;
	
	/**
	 * Passes the boxed fields through without checking them for null.
	 */
	public MessageBoard toMessageBoard()
	{
		return new MessageBoard(topicId, sessionId, topicName, active, deleted);
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
