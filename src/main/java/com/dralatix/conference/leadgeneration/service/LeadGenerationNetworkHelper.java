/*
 * Asynchronous lead RPCs whose outcome comes back through QMCallback. The sync and the note edit
 * report a Boolean; capturing a lead reports the captured lead's attendee id.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of the lead generation component.
 */
public interface LeadGenerationNetworkHelper {

    /**
     * Fetches the leads captured since the last sync into the local table.
     */
    void getMyLeadGenerationContacts(QMCallback<Boolean> callback);

    /**
     * Captures the attendee identified by requesteeIdentifier (his PIN) as a lead of the user; the
     * callback gets the lead's attendee id.
     */
    void generateLeadContact(QMCallback<String> callback, String requesteeIdentifier, String requesterIdentifier);

    /**
     * leadId selects the lead whose note is replaced with the given text.
     */
    void editMyLeadContactNote(QMCallback<Boolean> callback, String leadId, String note);
}
