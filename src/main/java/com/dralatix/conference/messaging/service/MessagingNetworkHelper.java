/*
 * Declares the asynchronous server operations of messaging; each one reports its outcome through a
 * Boolean QMCallback instead of returning a value.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Server calls of the messaging component.
 */
public interface MessagingNetworkHelper {

    /**
     * Sends a message to the attendees with the given ids by email.
     */
    void sendEmailMessageWithIds(QMCallback<Boolean> done, ArrayList<String> toIds, String subject, String body);

    /**
     * Sends an in-app message to the attendees with the given ids.
     */
    void sendInAppMessageWithIds(QMCallback<Boolean> done, ArrayList<String> toIds, String subject, String body);

    /**
     * Fetches the inbox and sent messages changed since the last fetch into the local table.
     */
    void refresh(QMCallback<Boolean> done);

    /**
     * Marks one message, named by its unique id, as read on the server.
     */
    void markMessageAsRead(QMCallback<Boolean> done, String messageUniqueId);

    /**
     * Removes one message, named by its unique id, on the server.
     */
    void deleteMessage(QMCallback<Boolean> done, String messageUniqueId);
}
