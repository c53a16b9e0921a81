/*
 * Carries a batch of deleted discussion messages and turns them into MessageBoardPost objects,
 * using DeviceDeletedDiscussionMessage.toPost for each entry.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.ArrayList;
import java.util.List;

public class DeviceDeletedDiscussionMessageList extends DiscussionServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessageList";
	
	public List<DeviceDeletedDiscussionMessage> deletedMessages;
	
	/**
	 * Builds a new list in the same order as deletedMessages, with one post per entry.
	 * deletedMessages must be non-null, and an empty list yields an empty result.
	 */
	public List<MessageBoardPost> getPosts()
	{
		List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();
		for(DeviceDeletedDiscussionMessage deletedMessage : deletedMessages)
			posts.add(deletedMessage.toPost());
		return posts;
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
