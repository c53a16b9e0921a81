/*
 * A received message tying a poll to its session. pollType and pollState arrive as plain strings,
 * not enums. questionData nests one DeviceQuestionData per question, together with its result and
 * correct answer.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

/**
 * The current poll of a session: its state (open, closing, closed, results) and its questions.
 */
public class DevicePollInformation extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollInformation";

    public Integer sessionId;
    public Integer pollId;
    public String pollType;
    public String pollState;
    public List<DeviceQuestionData> questionData;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
