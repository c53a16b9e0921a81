/*
 * Post-processes REST results for session bookkeeping. On a response with headers and no error,
 * while the stored session has not idled out, it stores a fresh session token and idle period from
 * the headers and stamps the last-seen time, which hasSessionExpired later reads. On an error
 * while the user is logged in, it matches the error message text against known server phrases and
 * posts a bus event. Returning true tells the caller the error was handled.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.attendees.event.NonExistentAttendeeEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;

import java.util.Map;

public class NetworkRESTCompletionBaseCallback implements NetworkRESTCompletionCallback {

    // ############### Class Variables ###############
    //

    protected static final String ATTENDEE_NON_EXISTENT_EXCEPTION = "AttendeeNonExistentAuthenticationException";
    /**
     * These phrases are matched with contains, so each only needs to appear somewhere inside the
     * server's error message.
     */
    protected static final String EXPIRED_SESSION_TOKEN = "The X-QM-Session token is expired";
    protected static final String INVALID_SESSION_TOKEN = "The X-QM-Session token is invalid";
    protected static final String REQUIRED_SESSION_HEADER = "The X-QM-Session header is required";
    protected static final String DEVICE_TYPE_HEADER_REQUIRED = "The X-QM-DeviceType header is required";
    protected static final String DEVICE_ID_HEADER_REQUIRED = "The X-QM-DeviceId header is required";

    // ############### Class Mutable Variables ###############
    //

    private QMUserManager mUserManager;

    // ############### Class Constructors ###############
    //

    public NetworkRESTCompletionBaseCallback(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

    // ############### Class @Overrides ###############
    //

    @Override
    public boolean done(String strRequest, QPRESTRequestResponse response, NetworkManagerException exception) {
        Map<String, String> headers = null;
        if (response != null) {
            headers = response.getResponseHeaders();
        }

        // Header updates are skipped once the session has idled out, so a late response does not
        // renew an expired session.
        if (mUserManager != null && headers != null && exception == null && !hasSessionExpired(mUserManager)) {

            if (headers.containsKey(QMNetworkHelper.HEADER_KEY_SESSION)) {
                String token = headers.get(QMNetworkHelper.HEADER_KEY_SESSION);
                if (!TextUtils.isEmpty(token)) {
                    mUserManager.setUserSessionToken(token);
                }
            }

            // The last-seen time is stamped whenever this header is present, even with an empty
            // value; a non-numeric value makes Long.valueOf throw NumberFormatException.
            if (headers.containsKey(QMNetworkHelper.HEADER_KEY_SESSION_IDLE)) {
                String idle = headers.get(QMNetworkHelper.HEADER_KEY_SESSION_IDLE);
                if (!TextUtils.isEmpty(idle)) {
                    long session_idle = Long.valueOf(idle);
                    mUserManager.setQPSessionIdlePeriod(session_idle);
                }
                mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
            }
        } else if (mUserManager != null && exception != null) {
            String message = exception.getErrorMessage();

            // Error mapping applies only to a logged-in user; otherwise the method returns false.
            if (mUserManager.getUserLoggedIn()) {
                // Checked first, so a message containing both this phrase and a session phrase
                // raises only NonExistentAttendeeEvent.
                if (message.contains(ATTENDEE_NON_EXISTENT_EXCEPTION)) {
                    NonExistentAttendeeEvent event = new NonExistentAttendeeEvent();
                    QMEventBus.getInstance().post(event);
                    return true;
                } else if (message.contains(EXPIRED_SESSION_TOKEN) || message.contains(INVALID_SESSION_TOKEN) || message.contains(DEVICE_ID_HEADER_REQUIRED) || message.contains(DEVICE_TYPE_HEADER_REQUIRED)) {
                    IdleActivityEvent idleActivityEvent = new IdleActivityEvent();
                    QMEventBus.getInstance().post(idleActivityEvent);

                    return true;
                } else if (message.contains(REQUIRED_SESSION_HEADER)) {
                    IdleActivityEvent idleActivityEvent = new IdleActivityEvent("*");
                    QMEventBus.getInstance().post(idleActivityEvent);

                    return true;
                }
            }
        }

        // False means the caller should handle the response or error itself.
        return false;
    }

    // ############### Class Privates ###############
    //

    private boolean hasSessionExpired(QMUserManager userManager) {
        // -1 marks either field as unset; an unset field or a logged-out user counts as not
        // expired. The idle period is in seconds: lastSeen 1,000,000 ms with idle 600 expires once
        // the clock passes 1,600,000 ms.
        long idlePeriod = userManager.getQPSessionIdlePeriod();
        long lastSeen = userManager.getUserLastSeenMillis();
        if (!userManager.getUserLoggedIn() || idlePeriod == -1 || lastSeen == -1) {
            return false;
        }
        return System.currentTimeMillis() > (lastSeen + ((idlePeriod) * 1000));
    }
}
