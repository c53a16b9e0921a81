/*
 * Wraps a Poll in a poll event; the reference is set at construction and only read afterwards.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.api.data.objects.poll.Poll;

public class PollStateEvent extends PollEvent {

    private Poll poll;

    public PollStateEvent(Poll poll) {
        this.poll = poll;
    }

    public Poll getPoll() {
        return poll;
    }
}
