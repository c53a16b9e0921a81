/*
 * Holds the survey id of a submitted quiz; it is set in the constructor and only read afterwards.
 */
package com.dralatix.conference.surveys.event;

public class QMQuizSubmittedEvent {

    private String mSurveyId;

    public QMQuizSubmittedEvent(String surveyId) {
        mSurveyId = surveyId;
    }

    public String getSurveyId() {
        return mSurveyId;
    }
}
