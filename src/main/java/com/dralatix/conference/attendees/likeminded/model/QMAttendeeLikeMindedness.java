/*
 * Holds an attendee id with that attendee's like-mindedness score, set only in the constructor;
 * the adapter truncates the score for header ids and rounds it for labels.
 */
package com.dralatix.conference.attendees.likeminded.model;

public class QMAttendeeLikeMindedness {


    private String mAttendeeId;
    private double mLikeMindedness;

    public QMAttendeeLikeMindedness(String attendeeId, double likeMindedness) {
        mAttendeeId = attendeeId;
        mLikeMindedness = likeMindedness;
    }

    public String getAttendeeId() {
        return mAttendeeId;
    }

    public double getLikeMindedness() {
        return mLikeMindedness;
    }
}
