/*
 * Tells subscribers which check-in succeeded. Both values are fixed at construction and only the
 * arguments can be read back.
 */
package com.dralatix.conference.sessioncheckin.event;

import android.content.Context;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;

/**
 * Posted on the event bus after a session check-in succeeded, with the arguments it was made with.
 */
public class SessionCheckInSubmissionSuccessEvent {

    private final Context mContext;
    private final QMSessionCheckInComponent.Arguments mArguments;

    public SessionCheckInSubmissionSuccessEvent(Context context, QMSessionCheckInComponent.Arguments arguments) {
        mContext = context;
        mArguments = arguments;
    }

    /**
     * Returns the same arguments object the poster passed in, so a subscriber can match the
     * success to the check-in it started.
     */
    public QMSessionCheckInComponent.Arguments getArguments() {
        return mArguments;
    }
}
