/*
 * Routes every subclass to DiscussionService. The name is a protected field rather than a public
 * one, so it is not part of the message content.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Base of the messages of the service for discussion posts and likes.
 */
public abstract class DiscussionServiceMessage extends ServiceMessage {

    protected String serviceName = "DiscussionService";

    @Override
    public String getServiceName() {
        return serviceName;
    }
}
