/*
 * Immutable bus event that carries one message string for a toast.
 */
package com.dralatix.conference.gamification.event;

/**
 * Event carrying the text (or UI string key) of a points message to show as a toast.
 */
public class QMGamificationToastEvent {

    private String mMessage;

    public QMGamificationToastEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
