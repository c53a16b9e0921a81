package com.dralatix.conference.attendees.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the event backend for the attendees component.
 */
public interface AttendeesNetworkHelper {

    /**
     * Reads the logged-in attendee's privacy settings (publish, allowMessage, allowEmail,
     * allowPhone) from the server and stores them on the local attendee.
     *
     * @param callback true when the settings were read and stored
     */
    void getPrivacySettings(QMCallback<Boolean> callback);
}
