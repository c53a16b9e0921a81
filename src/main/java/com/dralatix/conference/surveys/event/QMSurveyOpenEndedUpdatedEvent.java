/*
 * Holds the new open-ended answer text; it is set at construction and only read through the
 * getter.
 */
package com.dralatix.conference.surveys.event;

public class QMSurveyOpenEndedUpdatedEvent {

    private String mUpdatedText;

    public QMSurveyOpenEndedUpdatedEvent(String updatedText) {
        mUpdatedText = updatedText;
    }

    public String getUpdatedText() {
        return mUpdatedText;
    }
}
