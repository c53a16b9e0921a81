/*
 * Choice question id in session sessionId. The selection limits are boxed and may be absent. The
 * choices come as nested DeviceVoteQuestionChoice objects, which results and correct answers refer
 * to by choice id.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

/**
 * A question answered by choosing between minNumSel and maxNumSel of its choices.
 */
public class DeviceVoteChoiceQuestion extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteChoiceQuestion";

    public Integer sessionId;
    public Integer id;
    public String text;
    public Integer minNumSel;
    public Integer maxNumSel;
    public List<DeviceVoteQuestionChoice> choices;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
