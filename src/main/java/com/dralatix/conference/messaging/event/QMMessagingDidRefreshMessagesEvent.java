/*
 * A mutable holder whose boxed updateStatus can carry three states, so a reader must check it for
 * null before unboxing it.
 */
package com.dralatix.conference.messaging.event;

/**
 * Posted on the event bus after the messages were fetched from the server: whether that worked
 * (null when the fetch only reported an error), and whether the periodic updater (rather than the
 * user) asked for it, in which case a notification of unread messages is shown.
 */
public class QMMessagingDidRefreshMessagesEvent {

    public Boolean updateStatus;

    public boolean isFromPeriodicRefresh;
}
