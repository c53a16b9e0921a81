/*
 * Holds one event's download state for data binding: its id, a progress percentage, whether it is
 * the user's event, and a downloaded flag. The progress, my-event and downloaded setters call
 * notifyChange so bound views refresh; setObjectId does not notify.
 */
package com.dralatix.snap.model;

import androidx.databinding.BaseObservable;

public class QuickEventDownloadingStatusObject extends BaseObservable {

    public static final String OBJECT_ID = "id";

    public QuickEventDownloadingStatusObject(String id){
        this.setObjectId(id);
    }

    private String objectId = "";

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    //download progress percentage
    private int progressPercentage = 0;

    /**
     * Any int is stored as given, and every call notifies even if the value is unchanged.
     */
    public void setProgressPercentage(int value){
        progressPercentage = value;
        notifyChange();
    }

    public int getProgressPercentage(){
        return progressPercentage;
    }

    private boolean isMyEvent = false;

    public boolean isMyEvent() {
        return isMyEvent;
    }

    public void setIsMyEvent(boolean isMyEvent) {
        this.isMyEvent = isMyEvent;
        notifyChange();
    }

    private boolean isDownloaded = false;

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
        notifyChange();
    }
}
