/*
 * The result line for choiceId: the raw voteCount, the percentage as a BigDecimal, and text forms
 * of both the percentage and the whole result. It is nested in DeviceVoteQuestionPollResult.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.math.BigDecimal;

/**
 * The votes for one choice; the percentage is sent as a decimal number.
 */
public class DevicePollResultChoiceItem extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollResultChoiceItem";

    public Integer choiceId;
    public Integer voteCount;
    public String votePercentageText;
    public String formattedVoteResult;
    public BigDecimal votePercentage;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
