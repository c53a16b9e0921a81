/*
 * Groups one poll question with its result. question and pollResult are typed as the
 * PollServiceMessage base, so either the choice or the open-text variant fits. correctAnswer is
 * always the choice form.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * One question of a poll with its result and correct answer, when shown.
 */
public class DeviceQuestionData extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceQuestionData";

    public PollServiceMessage question;
    public PollServiceMessage pollResult;
    public DeviceVoteQuestionCorrectAnswer correctAnswer;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
