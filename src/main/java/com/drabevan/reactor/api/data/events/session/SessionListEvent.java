/*
 * Delivers a list of sessions as a session event; the getter returns the very list given to the
 * constructor, so changes made through either reference are shared.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.api.data.objects.session.Session;

import java.util.List;

public class SessionListEvent extends SessionEvent {

    private List<Session> sessions;

    public SessionListEvent(List<Session> sessions) {
        this.sessions = sessions;
    }

    public List<Session> getSessions() {
        return sessions;
    }
}
