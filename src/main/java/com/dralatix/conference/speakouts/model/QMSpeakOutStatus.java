/*
 * Data-binding model whose count setter notifies bound views through the generated BR id.
 */
package com.dralatix.conference.speakouts.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dralatix.conference13.BR;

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

    public void setSpeakOutCount(int speakOutCount) {
        this.speakOutCount = speakOutCount;
        // Notifies on every call, even when the value is unchanged.
        notifyPropertyChanged(BR.speakOutCount);
    }
}
