/*
 * Carries the discussion topics of one session and converts them into MessageBoard objects through
 * DeviceDiscussionTopic.toMessageBoard.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

import java.util.ArrayList;
import java.util.List;

public class DeviceDiscussionTopicList extends MeetingServiceMessage
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionTopicList";
	
	public Integer sessionId;
	
	public List<DeviceDiscussionTopic> topics;
	
	/**
	 * Leaves sessionId and topics null, so getMessageBoardList cannot be called until topics is
	 * set.
	 */
	public DeviceDiscussionTopicList(){}
	
	/**
	 * The topics list is kept by reference and not copied.
	 */
	public DeviceDiscussionTopicList(Integer sessionId, List<DeviceDiscussionTopic> topics)
	{
		this.sessionId = sessionId;
		this.topics = topics;
	}
	
	/**
	 * Returns one board per topic, in list order. An empty topics list yields an empty list.
	 */
	public List<MessageBoard> getMessageBoardList()
	{
		List<MessageBoard> messageBoards = new ArrayList<MessageBoard>();
		for(DeviceDiscussionTopic topic : topics)
			messageBoards.add(topic.toMessageBoard());
		return messageBoards;
	}
	
	@Override
	public String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
