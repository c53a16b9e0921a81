package com.dralatix.conference.attendees.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server data of the attendees component.
 */
public interface AttendeesNetworkHelper {

    /**
     * Makes the logged-in attendee's privacy settings (publish, allowMessage, allowEmail,
     * allowPhone) available on the local attendee.
     *
     * @param callback true when the attendee's settings are there
     */
    void getPrivacySettings(QMCallback<Boolean> callback);
}
