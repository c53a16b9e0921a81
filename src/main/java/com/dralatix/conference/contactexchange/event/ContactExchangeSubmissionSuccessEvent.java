/*
 * Carries only the Context handed over when it is posted. The field is final, so it stays fixed
 * for the life of the event.
 */
package com.dralatix.conference.contactexchange.event;

import android.content.Context;

/**
 * Posted on the event bus after a contact was exchanged, so that gamification can award its
 * points.
 */
public class ContactExchangeSubmissionSuccessEvent {

    private final Context mContext;

    public ContactExchangeSubmissionSuccessEvent(Context context) {
        mContext = context;
    }
}
