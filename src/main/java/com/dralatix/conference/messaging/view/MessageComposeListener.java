/*
 * Callbacks run one way, from the compose screen to its host, and return nothing, so the host only
 * reacts.
 */
package com.dralatix.conference.messaging.view;

/**
 * Told by the message compose screen what happens there: its host (parent fragment or activity)
 * closes it once a message was sent and hands it recipients picked elsewhere.
 */
public interface MessageComposeListener {

    void onMessageSentSuccess();

    void onMessageRecipientSelected(String attendeeId, String attendeeName);
}
