/*
 * Records a participant's selections for one choice question as a list of choice ids. The list is
 * either built up one id at a time from an empty list or handed in whole.
 */
package com.drabevan.reactor.api.data.objects.poll;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionPollAnswer extends PollAnswer {

    private List<Integer> answerChoices;

    public ChoiceQuestionPollAnswer(Integer sessionId, Integer pollId, Integer questionId) {
        super(sessionId, pollId, questionId);
        this.answerChoices = new ArrayList<>();
    }

    public ChoiceQuestionPollAnswer(Integer sessionId, Integer pollId, Integer questionId,
                                    List<Integer> answerChoices) {
        super(sessionId, pollId, questionId);
        this.answerChoices = answerChoices;
    }

    public List<Integer> getAnswerChoices() {
        return answerChoices;
    }

    /**
     * Appends without checking for duplicates. The list must be non-null and modifiable, which
     * holds for the three-argument constructor.
     */
    public void addAnswer(Integer answerId) {
        this.answerChoices.add(answerId);
    }

}
