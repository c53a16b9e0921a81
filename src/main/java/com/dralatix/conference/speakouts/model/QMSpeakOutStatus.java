package com.dralatix.conference.speakouts.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * Observable holder for a speak out count.
 */
public class QMSpeakOutStatus extends BaseObservable {

    private int speakOutCount;

    public QMSpeakOutStatus() {
    }

    @Bindable
    public int getSpeakOutCount() {
        return speakOutCount;
    }

    /**
     * The literal 7 has to match the generated binding id of speakOutCount. If the binding ids are
     * regenerated and it shifts, bound views stop updating.
     */
    public void setSpeakOutCount(int speakOutCount) {
        this.speakOutCount = speakOutCount;
        // generated binding id of speakOutCount
        notifyPropertyChanged(7);
    }
}
