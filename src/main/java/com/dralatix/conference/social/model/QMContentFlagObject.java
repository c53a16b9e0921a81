/*
 * Observable holder of one boolean flag; every set, including the one in the constructor, notifies
 * data-binding listeners of the flagStatus property.
 */
package com.dralatix.conference.social.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dralatix.conference13.BR;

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
        notifyPropertyChanged(BR.flagStatus);
    }


}
