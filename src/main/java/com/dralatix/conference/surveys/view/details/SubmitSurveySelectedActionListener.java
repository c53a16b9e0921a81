package com.dralatix.conference.surveys.view.details;

import java.util.ArrayList;

/**
 * Told what comes of the user's Next/Submit press on a survey.
 */
public interface SubmitSurveySelectedActionListener {

    /**
     * The survey is complete: each inner list of answerIds is [questionId, value], the value being an
     * open-ended answer's text or the id of one selected answer.
     */
    void onSubmitSurveySelected(ArrayList<ArrayList<String>> answerIds);

    /**
     * Submit was pressed while questions are still unanswered.
     */
    void onSubmitSurveyIncomplete();

    /**
     * Next was pressed while the current required question is unanswered.
     */
    void onNextMandatorySurveyQuestionUnAnswered();
}
