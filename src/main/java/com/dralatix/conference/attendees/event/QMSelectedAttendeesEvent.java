/*
 * Event that holds the map as passed, without copying; its iteration order is whatever the
 * sender's map gives.
 */
package com.dralatix.conference.attendees.event;

import java.util.Map;

/**
 * Posted on the RxBus when attendees have been picked on the selection screen: attendee id to
 * full name, in the order they were picked.
 */
public class QMSelectedAttendeesEvent {

    private final Map<String, String> mValues;

    public QMSelectedAttendeesEvent(Map<String, String> values) {
        mValues = values;
    }

    public Map<String, String> getValues() {
        return mValues;
    }
}
