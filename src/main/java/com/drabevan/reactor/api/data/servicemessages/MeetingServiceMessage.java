/*
 * Gives every subclass the service name MeetingService through getServiceName. The name is
 * protected rather than public, so it is not part of the message content.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Base of the messages of the service for projects, sessions, discussion topics and profiles.
 */
public abstract class MeetingServiceMessage extends ServiceMessage {

    protected String serviceName = "MeetingService";

    @Override
    public String getServiceName() {
        return serviceName;
    }
}
