/*
 * Asks for discussion messages of one topic, in a count given relative to a cut-off message id.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceDiscussionMessagesRequest extends DiscussionServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessagesRequest";
	
	public Integer topicId;
	
	public Integer cutOffId;
	
	public Integer numberOfMessages;
	
	public DeviceDiscussionMessagesRequest()
	{
	}
	
	/**
	 * desiredMessageCount is stored in numberOfMessages, so the public field name differs from the
	 * parameter name.
	 */
	public DeviceDiscussionMessagesRequest(Integer topicId, Integer cutOffId, Integer desiredMessageCount)
	{
		this.topicId = topicId;
		this.cutOffId = cutOffId;
		this.numberOfMessages = desiredMessageCount;
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
