/*
 * Defines the processing, successful and failed stages of leaving a project as nested subclasses
 * of one base event.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class ProjectLeaveEvent extends ProjectEvent {

    public static class ProjectLeaveProcessingEvent extends ProjectLeaveEvent {}
    public static class ProjectLeaveSuccessfulEvent extends ProjectLeaveEvent {}
    /**
     * Only the failure stage has state: the Failure passed in, returned unchanged.
     */
    public static class ProjectLeaveFailedEvent extends ProjectLeaveEvent implements FailureEvent {

        Failure failure = null;

        public ProjectLeaveFailedEvent(Failure failure) {
            this.failure = failure;
        }

        public Failure getFailure() {
            return failure;
        }
    }

}
