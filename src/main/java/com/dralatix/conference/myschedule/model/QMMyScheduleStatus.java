/*
 * Observable holder for whether one event is in the user's schedule, used with Android data
 * binding. Only changes to the flag notify listeners, so changing eventId does not refresh bound
 * views.
 */
package com.dralatix.conference.myschedule.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import com.dralatix.conference13.BR;

public class QMMyScheduleStatus extends BaseObservable {

    private boolean isInMySchedule;
    private String eventId;

    public QMMyScheduleStatus(String eventId, boolean isInMySchedule) {
        super();
        this.eventId = eventId;
        this.isInMySchedule = isInMySchedule;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    @Bindable
   public boolean getIsInMySchedule(){
        return this.isInMySchedule;
    }

    public void setIsInMySchedule(boolean isInMySchedule){
        this.isInMySchedule = isInMySchedule;
        notifyPropertyChanged(BR.isInMySchedule);
    }
}
