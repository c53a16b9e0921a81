/*
 * Internal message naming, by id, the session whose message boards are to be cleared; the id is
 * set only at construction.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalClearMessageBoardsForSession extends InternalMessage {

    private Integer sessionId;

    public InternalClearMessageBoardsForSession(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionId() {
        return sessionId;
    }
}
