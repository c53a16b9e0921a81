package com.dralatix.conference.surveys.view.details;

/**
 * Told when the user selects (or deselects) an answer of the survey question on screen.
 */
public interface SurveyAnswerSelectedActionListener {

    void onSurveyAnswerSelected();
}
