/*
 * A status wrapping the event behind a failure, from which getFailure pulls the failure itself.
 */
package com.drabevan.reactor.core.data.status;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.UndefinedFailure;

public class StatusFailure implements Status
{
    ReactorEvent failureEvent = null;

    public StatusFailure(ReactorEvent failureEvent)
    {
        this.failureEvent = failureEvent;
    }

    /**
     * Only a FailureEvent yields its own failure; any other event, null included, gives a new
     * UndefinedFailure on each call.
     */
    public Failure getFailure()
    {
        if (failureEvent instanceof FailureEvent)
            return  ((FailureEvent)failureEvent).getFailure();
        else
            return new UndefinedFailure();
    }

   public ReactorEvent getFailureEvent()
    {
        return failureEvent;
    }
}
