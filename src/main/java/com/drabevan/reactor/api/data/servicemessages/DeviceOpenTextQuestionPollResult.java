/*
 * The result of an open-text question in poll pollId. Each nested DevicePollResultTextItem holds
 * the text of one given answer. It goes through PollService and is rebuilt from its registered
 * server class name.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

/**
 * The answers given to an open-text question.
 */
public class DeviceOpenTextQuestionPollResult extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextQuestionPollResult";

    public Integer pollId;
    public List<DevicePollResultTextItem> responses;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
