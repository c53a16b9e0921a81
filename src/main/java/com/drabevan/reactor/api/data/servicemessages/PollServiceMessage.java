/*
 * Routes every subclass to PollService. The name is a protected field, so it stays out of the
 * message's public content.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Base of the messages of the service for polls and poll answers.
 */
public abstract class PollServiceMessage extends ServiceMessage {

    protected String serviceName = "PollService";

    @Override
    public String getServiceName() {
        return serviceName;
    }
}
