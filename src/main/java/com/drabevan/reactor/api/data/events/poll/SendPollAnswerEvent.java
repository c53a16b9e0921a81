/*
 * Defines the processing, successful and failed stages of sending a poll answer as nested
 * subclasses of one base poll event. Only the failed stage carries data.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SendPollAnswerEvent extends PollEvent {

    public static class SendPollAnswerProcessingEvent extends SendPollAnswerEvent {}
    public static class SendPollAnswerSuccessfulEvent extends SendPollAnswerEvent {}
    public static class SendPollAnswerFailedEvent extends SendPollAnswerEvent implements FailureEvent {

        /**
         * Package-private and not final, unlike the private fields in other event classes.
         */
        Failure failure = null;

        public SendPollAnswerFailedEvent(Failure failure){
            this.failure = failure;
        }

        public Failure getFailure() {
            return failure;
        }
    }

}
