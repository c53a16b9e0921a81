/*
 * A plain event object; the field stays false until the poster sets it.
 */
package com.dralatix.conference.logon.event;

/**
 * Posted on the event bus after a log-on attempt; logInSuccess tells whether it worked.
 */
public class QMLogOnEvent {
    public boolean logInSuccess;
}
