/*
 * Applies session bookkeeping shared by network completion callbacks. On success it stores a
 * refreshed session token and idle period from the response headers. On failure it turns known
 * server error messages into event-bus events. A true result tells subclasses the error was
 * handled.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.attendees.event.NonExistentAttendeeEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.core.tools.bus.QMEventBus;

import java.util.HashMap;

public abstract class NetworkCompletionBaseCallback implements NetworkCompletionCallback {

	/**
	 * Exception message indicating the requesting attendee does not exist
	 */
	protected static final String ATTENDEE_NON_EXISTENT_EXCEPTION = "AttendeeNonExistentAuthenticationException";

	/**
	 * Exception message indicating expired X-QM-Session header value
	 */
	protected static final String EXPIRED_SESSION_TOKEN = "The X-QM-Session token is expired";

	/**
	 * Exception message indicating invalid X-QM-Session header value
	 */
	protected static final String INVALID_SESSION_TOKEN = "The X-QM-Session token is invalid";

	/**
	 * Exception message indicating missing X-QM-DeviceId header
	 */
	protected static final String DEVICE_ID_HEADER_REQUIRED = "The X-QM-DeviceId header is required";

	/**
	 * Exception message indicating missing X-QM-DeviceType header
	 */
	protected static final String DEVICE_TYPE_HEADER_REQUIRED = "The X-QM-DeviceType header is required";

	/**
	 * Exception message indicating missing X-QM-Session header
	 */
	protected static final String REQUIRED_SESSION_HEADER = "The X-QM-Session header is required";

	/**
	 * When this is null, done changes nothing and returns false.
	 */
	private QMUserManager mUserManager;

	public NetworkCompletionBaseCallback(QMUserManager userManager) {
		mUserManager = userManager;
	}


	public boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception) {
		// Header updates are skipped once the session has idled out, so the last-seen time is not
		// refreshed for an expired session.
		if (mUserManager != null && headers != null && exception == null && !hasSessionExpired(mUserManager)) {
			if (headers.containsKey("X-QM-Session")) {
				String sessionToken = headers.get("X-QM-Session");
				if (!TextUtils.isEmpty(sessionToken)) {
					mUserManager.setUserSessionToken(sessionToken);
				}
			}
			// The last-seen time is refreshed whenever X-QM-Idle is present, even with an empty
			// value. A non-numeric value makes Long.valueOf throw.
			if (headers.containsKey("X-QM-Idle")) {
				String idleMillis = headers.get("X-QM-Idle");
				if (!TextUtils.isEmpty(idleMillis)) {
					mUserManager.setQPSessionIdlePeriod(Long.valueOf(idleMillis));
				}
				mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
			}
		} else if (mUserManager != null && exception != null) {
			String exceptionMessage = exception.getErrorMessage();
			boolean isUserLoggedIn = mUserManager.getUserLoggedIn();
			// The checks run in order, so a message that matches several patterns gets only the
			// first event. Nothing is posted when the user is not logged in.
			if (isUserLoggedIn && exceptionMessage.contains(ATTENDEE_NON_EXISTENT_EXCEPTION)) {
				QMEventBus.getInstance().post(new NonExistentAttendeeEvent());
				return true;
			} else if (isUserLoggedIn && (
					exceptionMessage.contains(EXPIRED_SESSION_TOKEN) ||
					exceptionMessage.contains(INVALID_SESSION_TOKEN) ||
					exceptionMessage.contains(DEVICE_ID_HEADER_REQUIRED) ||
					exceptionMessage.contains(DEVICE_TYPE_HEADER_REQUIRED) )) {
				QMEventBus.getInstance().post(new IdleActivityEvent());
				return true;
			} else if (isUserLoggedIn && exceptionMessage.contains(REQUIRED_SESSION_HEADER)) {
				// The "*" argument separates the missing-header case from the expired and invalid
				// cases above.
				QMEventBus.getInstance().post(new IdleActivityEvent("*"));
				return true;
			}
		}
		return false;
	}

	/**
	 * The stored period is multiplied by 1000, so it is treated as seconds, and -1 in either value
	 * disables the check. For example, a period of 1800 with last seen at 1,000,000 ms expires
	 * after 2,800,000 ms.
	 */
	private boolean hasSessionExpired(QMUserManager userManager) {
		long maxIdleMillis = userManager.getQPSessionIdlePeriod();
		long lastSeenMillis = userManager.getUserLastSeenMillis();
		return userManager.getUserLoggedIn() &&
				maxIdleMillis != -1 &&
				lastSeenMillis != -1 &&
				(System.currentTimeMillis() > (lastSeenMillis + (maxIdleMillis * 1000)));
	}

}
