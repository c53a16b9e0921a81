/*
 * Internal message pairing a user id with a sender name; both strings are fixed at construction
 * and exposed by getters.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalUpdateSenderName extends InternalMessage {

    private String userId;
    private String senderName;

    public InternalUpdateSenderName(String userId, String senderName) {
        this.userId = userId;
        this.senderName = senderName;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getSenderName() {
        return this.senderName;
    }
}
