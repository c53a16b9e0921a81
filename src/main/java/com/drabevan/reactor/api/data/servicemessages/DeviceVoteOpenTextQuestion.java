/*
 * Open-text question id in session sessionId, with its prompt text. maxLength limits the answer's
 * characters. It is boxed, can be absent, and nothing in this class enforces it.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * A question answered with a text of at most maxLength characters.
 */
public class DeviceVoteOpenTextQuestion extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteOpenTextQuestion";

    public Integer sessionId;
    public Integer id;
    public String text;
    public Integer maxLength;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
