/*
 * Holds the survey id of a submitted survey; it is set once and then only read.
 */
package com.dralatix.conference.surveys.event;

public class QMSurveySubmittedEvent {

    private String mSurveyId;

    public QMSurveySubmittedEvent(String surveyId) {
        mSurveyId = surveyId;
    }

    public String getSurveyId() {
        return mSurveyId;
    }
}
