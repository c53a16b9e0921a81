/*
 * Carries one discussion message: its id, topic, sender, user id, send time, text, anonymity and
 * admin flags, and like count. toPost converts it into a MessageBoardPost.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.Date;

public class DeviceDiscussionMessage extends DiscussionServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessage";
	
    public Integer messageId;
		
	public Integer topicId;

	public String senderName;
	
	public String userId;
	
	public Date sentTime;
	
	public String text;
	
	public Boolean anonymous;

	public Boolean fromAdmin;

	/*
	 * Likes count
	 */
	public Integer likesCount;

	public MessageBoardPost toPost()
	{
		// Unboxes anonymous and fromAdmin, so both must be non-null or this throws a
		// NullPointerException. likesCount is passed boxed and may be null, and the two fixed
		// flags are both false.
		return new MessageBoardPost(messageId, topicId, userId, sentTime, text, senderName, anonymous.booleanValue(),
				fromAdmin.booleanValue(), false, false, likesCount);
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
