/*
 * Callback-based server calls. Each result comes back through a QMCallback: a Boolean for fetching
 * and note edits, and a String answer for a check-in.
 */
package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of the session check-in component.
 */
public interface SessionCheckInNetworkHelper {

    /**
     * Fetches the sessions the attendee checked into since the last sync into the local table.
     */
    void getCheckedInEvents(QMCallback<Boolean> callback);

    /**
     * Checks in with a session's check-in code; forced confirms a check-in that clashes with another session.
     */
    void checkIn(QMCallback<String> callback, String eventId, boolean forced);

    /**
     * Saves the note of one check-in record, addressed by its userEventId; the callback gets the
     * Boolean outcome.
     */
    void editSessionCheckInNote(QMCallback<Boolean> callback, String userEventId, String checkInNote);
}
