/*
 * Internal message that names, by id, the session whose topic list is to be hydrated from cache.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalHydrateTopicListForSessionFromCache extends InternalMessage {

    private Integer sessionId;

    public InternalHydrateTopicListForSessionFromCache(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionId() {
        return sessionId;
    }
}
