/*
 * Wraps a resumed activity's class name, fixed at construction and returned as given.
 */
package com.dralatix.conference.logoutmanagement.event;

/**
 * Event carrying the class name of an activity that was resumed.
 */
public class OnActivityResumedEvent {

    private String mClassName = "";

    /**
     * A null argument overrides the empty default.
     */
    public OnActivityResumedEvent(String className){
        this.mClassName = className;
    }

    public String getClassName(){
        return this.mClassName;
    }

}
