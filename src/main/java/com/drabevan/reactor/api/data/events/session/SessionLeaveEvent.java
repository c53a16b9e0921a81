/*
 * Mirrors the session join events for leaving a session. Processing holds the session id, success
 * holds the Session left, and failure holds the Failure with both the id and the Session. All
 * fields here are private and set only by the constructors.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SessionLeaveEvent extends SessionEvent {

    /**
     * Knows only the id of the session being left.
     */
    public static class SessionLeaveProcessingEvent extends SessionLeaveEvent {

        private Integer sessionId = null;

        public SessionLeaveProcessingEvent(Integer sessionId) {
            this.sessionId = sessionId;
        }

        public Integer getSessionId() {
            return sessionId;
        }
    }

    public static class SessionLeaveSuccessfulEvent extends SessionLeaveEvent {

        private Session session = null;

        public SessionLeaveSuccessfulEvent(Session session) {
            this.session = session;
        }

        public Session getSession() {
            return session;
        }
    }

    /**
     * Carries all three values so a failure handler can report the cause and still identify the
     * session, either by id or through the Session.
     */
    public static class SessionLeaveFailedEvent extends SessionLeaveEvent implements FailureEvent {

        private Failure failure = null;
        private Integer sessionId = null;
        private Session session = null;

        public SessionLeaveFailedEvent(Failure failure, Integer sessionId, Session session) {
            this.failure = failure;
            this.sessionId = sessionId;
            this.session = session;
        }

        public Failure getFailure() {
            return failure;
        }

        public Integer getSessionId() {
            return sessionId;
        }

        public Session getSession() {
            return session;
        }
    }
}
