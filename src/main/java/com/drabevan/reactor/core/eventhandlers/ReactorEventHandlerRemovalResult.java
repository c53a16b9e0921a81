/*
 * Outcome of removing an event handler. The success subclass reports a handler count, and the
 * failure subclass adds a reason.
 */
package com.drabevan.reactor.core.eventhandlers;

public class ReactorEventHandlerRemovalResult
{
    /**
     * Package-private; set only by the subclass constructors, and zero for a bare instance.
     */
    int handlerCount = 0;

    public int getHandlerCount() {
        return handlerCount;
    }

    public static class HandlerRemovalSuccessful extends ReactorEventHandlerRemovalResult
    {
        public HandlerRemovalSuccessful(int handlerCount)
        {
            this.handlerCount = handlerCount;
        }
    }

    public static class HandlerRemovalFailed extends ReactorEventHandlerRemovalResult
    {
        /**
         * One reason text callers may pass; getReason returns whatever string was given.
         */
        public static String HANDLER_NOT_FOUND_FOR_TAG = "No handler found for the specified tag object";

        private String reason;

        public HandlerRemovalFailed(int handlerCount, String reason)
        {
            this.handlerCount = handlerCount;
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

}
