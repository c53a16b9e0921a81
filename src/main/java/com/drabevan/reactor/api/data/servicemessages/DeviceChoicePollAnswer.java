/*
 * Carries a device's answer to one question of a poll in a session, given as a list of chosen
 * integer tokens plus a device timestamp. It extends PollServiceMessage and reports its server
 * class name through getServerMessageClassName.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.Date;
import java.util.List;

public class DeviceChoicePollAnswer extends PollServiceMessage implements DevicePollAnswerInterface
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVotePollAnswerVer2";
	
	public Date deviceTimestamp;

	public Integer sessionId;
	
	public Integer pollId;
	
	public Integer questionId;
	
	// answer tokens
	public List<Integer> choices;

	/**
	 * Leaves every field null, so an instance can be created empty and then filled through the
	 * public fields.
	 */
	public DeviceChoicePollAnswer()
	{
	}

	/**
	 * The choices list is kept by reference and not copied.
	 */
	public DeviceChoicePollAnswer(Date deviceTimestamp, Integer sessionId, 
								  Integer pollId, Integer questionId, List<Integer> choices)
	{
		this.deviceTimestamp = deviceTimestamp;
		this.sessionId = sessionId;
		this.pollId = pollId;
		this.questionId = questionId;
		this.choices = choices;
	}

	@Override
	protected String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
