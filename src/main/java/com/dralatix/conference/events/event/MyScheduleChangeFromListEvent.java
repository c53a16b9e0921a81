/*
 * Holds a single event id that is set at construction and can only be read afterwards.
 */
package com.dralatix.conference.events.event;

public class MyScheduleChangeFromListEvent{

    private String mEventId;

    public MyScheduleChangeFromListEvent(String eventId){
        mEventId = eventId;
    }

    public String getEventId() {
        return mEventId;
    }
}
