package com.dralatix.conference.social.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * Observable holder for a content flag state.
 */
public class QMContentFlagObject extends BaseObservable {


    private boolean flagStatus;

    public QMContentFlagObject(boolean flagStatus) {
        setFlagStatus(flagStatus);
    }

    @Bindable
    public boolean getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(boolean flagStatus) {
        this.flagStatus = flagStatus;
        // 21 is the data binding id for flagStatus.
        notifyPropertyChanged(21);
    }


}
