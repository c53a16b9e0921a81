package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

/**
 * Reports that a discussion message was deleted, naming only its id and topic, and can turn that
 * into a MessageBoardPost.
 */
public class DeviceDeletedDiscussionMessage extends DiscussionServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessage";
	
	public Integer deletedId;
	
	public Integer topicId;
	
	/**
	 * Builds a post from the id and topic alone, passing null for the four values in between and
	 * fixed flags true, false and true.
	 */
	public MessageBoardPost toPost()
	{
		return new MessageBoardPost(deletedId, topicId, null, null, null, null, true, false, true);
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
