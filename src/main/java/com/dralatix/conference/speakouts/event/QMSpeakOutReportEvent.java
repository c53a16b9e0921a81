/*
 * Carries the id of a speak out to report, in a public mutable field.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakOutReportEvent {

    public String mSpeakOutId;

    public QMSpeakOutReportEvent(String mSpeakOutId) {
        this.mSpeakOutId = mSpeakOutId;
    }
}
