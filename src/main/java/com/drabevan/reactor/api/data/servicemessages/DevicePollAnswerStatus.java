/*
 * Holds the answers recorded for one poll and converts them into a PollAnswerStatus.
 * getPollAnswerStatus walks pollAnswerList and turns each DeviceChoicePollAnswer into a
 * ChoiceQuestionPollAnswer and each DeviceOpenTextPollAnswer into an OpenTextQuestionPollAnswer.
 * Each converted answer gets this message's sessionId and pollId, not ids held in the individual
 * answer, and interactionId goes into the status unchanged.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.OpenTextQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.PollAnswer;
import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;

import java.util.ArrayList;
import java.util.List;

public class DevicePollAnswerStatus extends PollServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollAnswerStatusVer2";

    public List<DevicePollAnswerInterface> pollAnswerList;
    public Integer sessionId;
    public Integer pollId;
    public Integer interactionId;

    public PollAnswerStatus getPollAnswerStatus() {

        List<PollAnswer> pollAnswerList = new ArrayList<>();

        // A null pollAnswerList gives a status with an empty answer list instead of throwing.
        if (this.pollAnswerList != null) {
            for (DevicePollAnswerInterface devicePollAnswer : this.pollAnswerList) {

                // Answers of any other DevicePollAnswerInterface type match neither branch and are
                // dropped, so the result can be shorter than the input list. For example, three
                // inputs of which one is an unknown type give two answers.
                if (devicePollAnswer instanceof DeviceChoicePollAnswer) {
                    DeviceChoicePollAnswer deviceChoicePollAnswer = (DeviceChoicePollAnswer)devicePollAnswer;
                    pollAnswerList.add(
                            new ChoiceQuestionPollAnswer(
                                    this.sessionId, this.pollId, deviceChoicePollAnswer.questionId, deviceChoicePollAnswer.choices
                            )
                    );

                } else if (devicePollAnswer instanceof DeviceOpenTextPollAnswer) {
                    DeviceOpenTextPollAnswer deviceOpenTextPollAnswer = (DeviceOpenTextPollAnswer)devicePollAnswer;
                    pollAnswerList.add(
                            new OpenTextQuestionPollAnswer(
                                    this.sessionId, this.pollId, deviceOpenTextPollAnswer.questionId, deviceOpenTextPollAnswer.response
                            )
                    );
                }
            }
        }

        // Built even when the list is empty, so callers always get a PollAnswerStatus;
        // interactionId may be null if the server did not set it.
        return new PollAnswerStatus(this.sessionId, this.pollId, pollAnswerList, this.interactionId);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
