/*
 * Models viewing a session as processing, successful and failed nested event stages. Unlike the
 * join and leave events, the successful stage carries only the session id and no Session object.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SessionViewEvent extends SessionEvent {

    public static class SessionViewProcessingEvent extends SessionViewEvent {

        private Integer sessionId = null;

        public SessionViewProcessingEvent(Integer sessionId) {
            this.sessionId = sessionId;
        }

        public Integer getSessionId() {
            return this.sessionId;
        }
    }
    
    /**
     * Success is identified by id alone.
     */
    public static class SessionViewSuccessfulEvent extends SessionViewEvent {

        private Integer sessionId = null;

        public SessionViewSuccessfulEvent(Integer sessionId) {
            this.sessionId = sessionId;
        }

        public Integer getSessionId() {
            return sessionId;
        }
    }

    /**
     * The only view stage holding a Session as well as an id, plus the Failure describing what
     * went wrong.
     */
    public static class SessionViewFailedEvent extends SessionViewEvent implements FailureEvent {

        private Failure failure = null;
        private Integer sessionId  = null;
        private Session session = null;

        public SessionViewFailedEvent(Failure failure, Integer sessionId, Session session) {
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
