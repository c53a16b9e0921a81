/*
 * Event that carries one message string, set at construction.
 */
package com.dralatix.conference.gamification.event;

public class QMGameActivityCallbackFailEvent {

    private String mMessage;

    public QMGameActivityCallbackFailEvent(String message){
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

}
