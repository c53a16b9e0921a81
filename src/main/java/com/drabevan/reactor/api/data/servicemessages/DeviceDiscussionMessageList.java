/*
 * Carries a batch of discussion messages and converts them to MessageBoardPost objects through
 * DeviceDiscussionMessage.toPost.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.ArrayList;
import java.util.List;

public class DeviceDiscussionMessageList extends DiscussionServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageList";
	
	public List<DeviceDiscussionMessage> messages;
	
	/**
	 * Keeps the order of messages, which must be non-null. Any entry whose anonymous or fromAdmin
	 * field is null makes toPost throw, and that aborts the whole conversion.
	 */
	public List<MessageBoardPost> getPosts()
	{
		List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();
		for(DeviceDiscussionMessage message : messages)
			posts.add(message.toPost());
		return posts;
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
