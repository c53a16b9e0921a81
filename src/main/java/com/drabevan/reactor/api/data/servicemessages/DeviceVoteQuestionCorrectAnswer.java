/*
 * The correct choices of question deviceVoteQuestionId. They are given as a list of choice ids, so
 * a question can have several, and they match DeviceVoteQuestionChoice.id.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

/**
 * The correct choices of a choice question.
 */
public class DeviceVoteQuestionCorrectAnswer extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteQuestionCorrectAnswer";

    public Integer deviceVoteQuestionId;
    public List<Integer> correctChoiceIds;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
