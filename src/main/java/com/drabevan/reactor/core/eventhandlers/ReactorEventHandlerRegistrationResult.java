/*
 * Outcome of registering an event handler. A success subclass carries a state flag and a failure
 * subclass carries a reason, and both report a handler count.
 */
package com.drabevan.reactor.core.eventhandlers;

public class ReactorEventHandlerRegistrationResult
{
    /**
     * Package-private; set only by the subclass constructors, and zero for a bare instance.
     */
    int handlerCount = 0;

    public int getHandlerCount() {
        return handlerCount;
    }

    public static class HandlerRegistrationSuccessful extends ReactorEventHandlerRegistrationResult
    {
        private boolean state = false;

        public HandlerRegistrationSuccessful(int handlerCount, boolean state)
        {
            this.handlerCount = handlerCount;
            this.state = state;
        }

        public boolean hasState() {
            return state;
        }
    }

    public static class HandlerRegistrationFailed extends ReactorEventHandlerRegistrationResult
    {
        /**
         * One reason text callers may pass; getReason returns whatever string the constructor got.
         */
        public static String EVENT_HANDLER_ALREADY_REGISTERED_FOR_TAG = "An event handler is already registered for the handler tag";

        private String reason;

        public HandlerRegistrationFailed(int handlerCount, String reason)
        {
            this.handlerCount = handlerCount;
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }
}
