/*
 * Holds one device answer to an open-text poll question as a poll service message, and
 * getServerMessageClassName reports SERVER_MESSAGE_CLASS_NAME as its message class name.
 * DevicePollAnswerStatus reads its questionId and response to build an OpenTextQuestionPollAnswer.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.Date;

public class DeviceOpenTextPollAnswer extends PollServiceMessage implements DevicePollAnswerInterface {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextPollAnswer";

    public Date deviceTimestamp;
    public Integer sessionId;
    public Integer pollId;
    public Integer questionId;
    public String response;

    public DeviceOpenTextPollAnswer() {
        super();
    }

    /**
     * Stores all five values, but DevicePollAnswerStatus reads only questionId and response from
     * them. The session and poll ids in the converted answer come from the status message instead.
     */
    public DeviceOpenTextPollAnswer(Date deviceTimestamp, Integer sessionId, Integer pollId, Integer questionId, String response) {
        super();
        this.deviceTimestamp = deviceTimestamp;
        this.sessionId = sessionId;
        this.pollId = pollId;
        this.questionId = questionId;
        this.response = response;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
