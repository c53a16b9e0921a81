/*
 * Records a free-text answer to one poll question, keeping the text exactly as passed in alongside
 * the session, poll and question ids.
 */
package com.drabevan.reactor.api.data.objects.poll;

public class OpenTextQuestionPollAnswer extends PollAnswer {

    private String answerText;

    public OpenTextQuestionPollAnswer(Integer sessionId, Integer pollId, Integer questionId, String answerText) {
        super(sessionId, pollId, questionId);
        this.answerText = answerText;
    }

    public String getAnswerText() { return this.answerText; }

}
