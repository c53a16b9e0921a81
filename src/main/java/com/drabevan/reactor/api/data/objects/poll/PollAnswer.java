/*
 * Holds the session, poll and question ids that place an answer. They are set once in the
 * constructor and only read afterward, and each is boxed, so any of them may be null.
 */
package com.drabevan.reactor.api.data.objects.poll;

/**
 * An answer to one question of a poll in a session.
 */
public abstract class PollAnswer {

    private Integer sessionId;
    private Integer pollId;
    private Integer questionId;

    public PollAnswer(Integer sessionId, Integer pollId, Integer questionId) {
        this.sessionId = sessionId;
        this.pollId = pollId;
        this.questionId = questionId;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public Integer getPollId() {
        return pollId;
    }

    public Integer getQuestionId() {
        return questionId;
    }
}
