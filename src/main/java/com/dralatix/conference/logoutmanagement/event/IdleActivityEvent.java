/*
 * Holds an optional text for an idle notification, which never changes after construction.
 */
package com.dralatix.conference.logoutmanagement.event;

/**
 * Event signalling that the user is inactive, optionally carrying a distinguishing text.
 */
public class IdleActivityEvent { 
    
    private String mDistinctText = "";

    public IdleActivityEvent(){
        
    }
    
    /**
     * A null argument replaces the empty default, so getDistinctText then returns null.
     */
    public IdleActivityEvent(String text){
        this.mDistinctText = text;
    }
    
    public String getDistinctText(){
        return this.mDistinctText;
    }
}
