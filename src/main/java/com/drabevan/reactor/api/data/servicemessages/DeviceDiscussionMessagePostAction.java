/*
 * Carries a device's request to post a message to a discussion topic, optionally as anonymous.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceDiscussionMessagePostAction extends DiscussionServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessagePostAction";
	
	public Integer topicId;
	
	public String message;
	
	public Boolean anonymous;
	
	/**
	 * The no-arg constructor leaves every field null, including anonymous.
	 */
	public DeviceDiscussionMessagePostAction()
	{}
	
	/**
	 * The primitive anonymous argument is autoboxed, so instances built here never hold a null
	 * flag.
	 */
	public DeviceDiscussionMessagePostAction(Integer topicId, String message, boolean anonymous)
	{
		this.topicId = topicId;
		this.message = message;
		this.anonymous = anonymous;
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
