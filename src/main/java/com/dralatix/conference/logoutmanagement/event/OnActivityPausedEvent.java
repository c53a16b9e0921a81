/*
 * Wraps a paused activity's class name, set once by the constructor and read back unchanged.
 */
package com.dralatix.conference.logoutmanagement.event;

/**
 * Event carrying the class name of an activity that was paused.
 */
public class OnActivityPausedEvent {

    private String mClassName = "";
    
    /**
     * A null argument is stored as given, overriding the empty default.
     */
    public OnActivityPausedEvent(String className){
        this.mClassName = className;
    }
    
    public String getClassName(){
        return this.mClassName;
    }
    
}
