/*
 * One selectable option of a DeviceVoteChoiceQuestion. Its id is what results name as choiceId and
 * what correct answers list in correctChoiceIds.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * One choice of a choice question.
 */
public class DeviceVoteQuestionChoice extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteQuestionChoice";

    public Integer id;
    public String text;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
