/*
 * Asynchronous server calls for contact exchange. Each call reports through a QMCallback instead
 * of a return value: a Boolean for success, or a String result for an exchange.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of the contact exchange component.
 */
public interface ContactExchangeNetworkHelper {

    /**
     * Fetches the contacts exchanged since the last sync into the local table.
     */
    void getMyExchangedContacts(QMCallback<Boolean> callback);

    /**
     * Exchanges contact details between the requester and the attendee identified by requesteeIdentifier (his PIN).
     */
    void exchangeContact(QMCallback<String> callback, String requesterIdentifier, String requesteeIdentifier);

    /**
     * Saves a note against one exchanged contact, named by its exchange id. The callback receives
     * whether the save succeeded.
     */
    void editMyExchangedContactNote(QMCallback<Boolean> callback, String contactExchangeId, String note);
}
