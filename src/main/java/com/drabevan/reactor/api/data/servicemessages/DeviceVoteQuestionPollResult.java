/*
 * The result of a choice question in poll pollId: one nested DevicePollResultChoiceItem per
 * reported choice, each with its count and percentage.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

/**
 * The votes for the choices of a choice question.
 */
public class DeviceVoteQuestionPollResult extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteQuestionPollResult";

    public Integer pollId;
    public List<DevicePollResultChoiceItem> choices;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
