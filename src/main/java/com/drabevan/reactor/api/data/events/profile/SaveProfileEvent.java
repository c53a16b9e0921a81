/*
 * Splits saving a profile into processing, successful and failed nested event classes under one
 * base type.
 */
package com.drabevan.reactor.api.data.events.profile;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SaveProfileEvent extends ProfileEvent {

    public static class SaveProfileProcessingEvent extends SaveProfileEvent {}
    public static class SaveProfileSuccessfulEvent extends SaveProfileEvent {}
    /**
     * The only stage with a payload: the Failure given at construction, returned unchanged.
     */
    public static class SaveProfileFailedEvent extends SaveProfileEvent implements FailureEvent {

        Failure failure = null;

        public SaveProfileFailedEvent(Failure failure) {
            this.failure = failure;
        }

        public Failure getFailure() { return this.failure; }
    }

}
