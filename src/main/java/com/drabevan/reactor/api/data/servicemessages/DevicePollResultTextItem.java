/*
 * One open-text answer, nested in DeviceOpenTextQuestionPollResult. It carries only the text, with
 * no author or id.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * One answer given to an open-text question.
 */
public class DevicePollResultTextItem extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollResultTextItem";

    public String text;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
