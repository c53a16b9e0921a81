/*
 * Immutable carrier: the constructor takes all five values and only getters read them back, so a
 * subscriber gets everything the alert needs in a single object.
 */
package com.dralatix.conference.sessioncheckin.event;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;

/**
 * Posted on the event bus when a check-in answer needs an alert rather than a toast: its title,
 * message and button texts (cancel may be null), and the check-in arguments the alert acts on.
 */
public class SessionCheckInAlertEvent {

    /**
     * The check-in arguments that the alert's buttons act on; stored as given and returned
     * unchanged by getArguments.
     */
    private final QMSessionCheckInComponent.Arguments mArguments;
    private final String mTitle;
    private final String mMessage;
    private final String mOk;
    /**
     * May be null; getCancel passes a null straight through, so readers must check it before
     * building a cancel button.
     */
    private final String mCancel;

    public SessionCheckInAlertEvent(QMSessionCheckInComponent.Arguments arguments, String title, String message,
                                    String ok, String cancel) {
        mArguments = arguments;
        mTitle = title;
        mMessage = message;
        mOk = ok;
        mCancel = cancel;
    }

    public QMSessionCheckInComponent.Arguments getArguments() {
        return mArguments;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getOk() {
        return mOk;
    }

    public String getCancel() {
        return mCancel;
    }
}
