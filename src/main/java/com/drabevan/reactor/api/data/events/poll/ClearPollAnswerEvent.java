/*
 * Defines the processing, successful and failed stages of clearing a poll answer as nested
 * subclasses of one base poll event, so a listener can match the base class to catch all three
 * stages.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class ClearPollAnswerEvent extends PollEvent {

    public static class ClearPollAnswerProcessingEvent extends ClearPollAnswerEvent {}
    public static class ClearPollAnswerSuccessfulEvent extends ClearPollAnswerEvent {}
    public static class ClearPollAnswerFailedEvent extends ClearPollAnswerEvent implements FailureEvent {

        /**
         * Holds whatever the constructor received, including null.
         */
        Failure failure = null;

        public ClearPollAnswerFailedEvent(Failure failure) {
            this.failure = failure;
        }

        public Failure getFailure() {
            return failure;
        }
    }

}
