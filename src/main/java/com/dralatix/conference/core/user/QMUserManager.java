/*
 * Declares the user session contract: picking a login screen, storing login flags, tokens and
 * timestamps, and logging out. In QMUserManagerCore several keys include the current attendee id,
 * so setUserAttendeeId changes which stored values the other accessors reach.
 */
package com.dralatix.conference.core.user;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * manager class
 */
public interface QMUserManager {


    /**
     * QMUserManagerCore returns the single sign-on view when that component exists and is
     * configured, otherwise the logon view.
     */
    Intent getLogOnView();
    Fragment getLogOnFragment();

    QMLogonComponent getLogOnComponent();

    QMSingleSignOnComponent getSSOComponent();

    QMUser getUser();
    void setUser(QMUser user);

    void logInUser(QMAttendee attendee);
    /**
     * QMUserManagerCore clears the values keyed by attendee id before clearing the id itself, then
     * posts a logout event carrying the old id.
     */
    void logOut();
    /**
     * QMUserManagerCore also clears the container flag and the single sign-on token, then may
     * reset the current quick event.
     */
    void containerLogout();
    String getUserAttendeeId();
    void setUserAttendeeId(String attendeeId);

    String getUserAuthenticationSSOToken();
    void setUserAuthenticationSSOToken(String ssoToken);

    String getUserAuthenticationToken();
    void setUserAuthenticationToken(String authToken);

    String getUserAuthenticationTemporaryToken();
    void setUserAuthenticationTemporaryToken(String authToken);

    boolean getNeedChangePassword();
    void setNeedChangePassword(boolean needChange);

    boolean getUserLoggedIn();
    void setUserLoggedIn(boolean loggedIn);

    boolean getUserHasSeenComponentLoginWarningOnMainMenu();
    void setUserHasSeenComponentLoginWarningOnMainMenu(boolean seenLogin);

    boolean getUserHasSubmittedOptIn();
    void setUserHasSubmittedOptIn(boolean hasSubmitted);

    String getUserUsername();
    void setUserUsername(String username);

    String getUserSessionToken();
    void setUserSessionToken(String sessionToken);

    /**
     * QMUserManagerCore returns -1 when nothing is stored, and logOut sets it to -1.
     */
    long getQPSessionIdlePeriod();
    void setQPSessionIdlePeriod(long idlePeriod);

    long getUserLastSeenMillis();
    void setUserLastSeenMillis(long userLastSeen);

    void setUserHasSubmittedPrivacySettings(boolean value);
    boolean getUserHasSubmittedPrivacySettings();

    QMMultiEventManager getMultiEventManager();

    void setUserContainerLoggedIn(boolean userContainerLoggedIn);
    boolean getUserContainerLoggedIn();
}
