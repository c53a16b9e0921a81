/*
 * Models joining a project by access code as three nested stages under one base event. The
 * processing and failed stages carry the access code, while the successful stage carries the
 * joined Project instead.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.Project;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class ProjectJoinEvent extends ProjectEvent {

    /**
     * Records the code being submitted before any result exists.
     */
    public static class ProjectJoinProcessingEvent extends ProjectJoinEvent {

        private String accessCode = null;

        public ProjectJoinProcessingEvent(String accessCode){
            this.accessCode = accessCode;
        }

        public String getAccessCode() {
            return accessCode;
        }
    }

    public static class ProjectJoinSuccessfulEvent extends ProjectJoinEvent {

        private Project joinedProject = null;

        public ProjectJoinSuccessfulEvent(Project joinedProject){
            this.joinedProject = joinedProject;
        }

        public Project getJoinedProject() {
            return joinedProject;
        }
    }
    public static class ProjectJoinFailedEvent extends ProjectJoinEvent implements FailureEvent {

        private Failure failure = null;
        /**
         * Repeats the code on failure so a listener can tell which code failed without keeping it
         * from the processing event.
         */
        private String accessCode = null;

        public ProjectJoinFailedEvent(Failure failure, String accessCode){
            this.failure = failure;
            this.accessCode = accessCode;
        }

        public Failure getFailure() {
            return failure;
        }

        public String getAccessCode() {
            return accessCode;
        }
    }

}
