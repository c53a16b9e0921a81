/*
 * Wraps one PollAnswerStatus in a poll event; the field is set only in the constructor and has no
 * setter.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;

public class PollAnswerStatusEvent extends PollEvent {

    private PollAnswerStatus pollAnswerStatus;

    public PollAnswerStatusEvent(PollAnswerStatus pollAnswerStatus) {
        this.pollAnswerStatus = pollAnswerStatus;
    }

    public PollAnswerStatus getPollAnswerStatus() {
        return pollAnswerStatus;
    }
}
