package com.drabevan.reactor.api.data.servicemessages;

import java.util.Date;

/**
 * This class represents user voting history deleting for particular question 
 * (so it effectively says the user did not give any answer for given question). 
 */
public class DeviceClearPollAnswer extends PollServiceMessage implements DevicePollAnswerInterface
{
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceClearPollAnswerVer2";
	
	public Date deviceTimestamp;

	public Integer sessionId;
	
	public Integer pollId;
	
	public Integer questionId;

	/**
	 * The empty constructor leaves every field null, for code that fills the public fields
	 * afterwards.
	 */
	public DeviceClearPollAnswer()
	{
	}

	public DeviceClearPollAnswer(Date deviceTimestamp, Integer sessionId, 
								  Integer pollId, Integer questionId)
	{
		this.deviceTimestamp = deviceTimestamp;
		this.sessionId = sessionId;
		this.pollId = pollId;
		this.questionId = questionId;
	}

	@Override
	protected String getServerMessageClassName()
	{
		return SERVER_MESSAGE_CLASS_NAME;
	}
}
