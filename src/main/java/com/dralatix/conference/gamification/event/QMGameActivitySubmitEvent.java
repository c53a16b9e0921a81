/*
 * Event carrying one game object id; the empty-string default is always replaced by the
 * constructor argument, null included.
 */
package com.dralatix.conference.gamification.event;

public class QMGameActivitySubmitEvent {

    private String mGameObjectId = "";
    public QMGameActivitySubmitEvent(String gameObjectId){
        mGameObjectId = gameObjectId;
    }

    public String getGameObjectId(){
        return mGameObjectId;
    }

}
