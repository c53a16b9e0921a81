/*
 * Answers the privacy-settings request from local data. It looks up the logged-in attendee through
 * the component's DAO and reports through the callback whether that row exists.
 */
package com.dralatix.conference.attendees.service;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Server data of the attendees component. The logged-in attendee's privacy flags (publish,
 * allowMessage, allowEmail, allowPhone) come with the login reply, which the logon stores as the
 * local Attendees row; the privacy settings screen shows that row and saves changes through the
 * settings component (updateAttendeeProfile).
 */
public class AttendeesNetworkHelperImpl extends BaseNetworkHelper implements AttendeesNetworkHelper {

    private final QMAttendeesComponent mAttendeesComponent;
    private final NetworkManagerInterface mNetworkManager;

    public AttendeesNetworkHelperImpl(QMQuickEvent quickEvent, QMAttendeesComponent attendeesComponent, NetworkManagerInterface networkManager) {
        super(quickEvent);
        mAttendeesComponent = attendeesComponent;
        mNetworkManager = networkManager;
    }

    /**
     * Reports whether the logged-in attendee's row, with the flags the login stored, is present.
     */
    @Override
    public void getPrivacySettings(QMCallback<Boolean> callback) {
        // Looks up by the logged-in user's attendee id, taken from the inherited user manager.
        QMAttendee attendee = mAttendeesComponent.getQPAttendeeDAO().init(mUserManager.getUserAttendeeId());
        boolean stored = attendee.exists();
        // Called once the flag has been read and before the callback, so the callback gets only
        // the boolean.
        attendee.invalidate();
        // A null callback is allowed; the lookup still runs.
        if (callback != null) {
            // The callback runs on the calling thread before this method returns, always with a
            // null exception.
            callback.done(stored, null);
        }
    }
}
