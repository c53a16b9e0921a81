/*
 * Models joining a session as three nested stages under one base event type. Processing carries
 * only the requested id, success carries the resulting Session, and failure carries the Failure
 * together with both the id and a Session. The constructors do not check their arguments, so any
 * of these values may be null.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SessionJoinEvent extends SessionEvent {

    /**
     * Identifies the target only by id, since no Session object exists yet at this stage.
     */
    public static class SessionJoinProcessingEvent extends SessionJoinEvent {

        Integer sessionId = null;

        public SessionJoinProcessingEvent(Integer sessionId) {
            this.sessionId = sessionId;
        }

        public Integer getSessionId() {
            return sessionId;
        }
    }

    public static class SessionJoinSuccessfulEvent extends SessionJoinEvent {

        Session session = null;

        public SessionJoinSuccessfulEvent(Session session) {
            this.session = session;
        }

        public Session getSession() {
            return session;
        }
    }

    /**
     * Keeps the id and the Session side by side, so a listener can match the failure to its
     * request by id even when the Session argument is null.
     */
    public static class SessionJoinFailedEvent extends SessionJoinEvent implements FailureEvent {

        Failure failure = null;
        Integer sessionId = null;
        /**
         * Package-private like its siblings here, whereas the leave and view events use private
         * fields.
         */
        Session session = null;

        public SessionJoinFailedEvent(Failure failure, Integer sessionId, Session session) {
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
