/*
 * Plain holder with public, unvalidated fields that callers read and write directly.
 */
package com.dralatix.conference.core.user;

/**
 * Snapshot of the logon state of one app, as kept in its shared preferences (see
 * QMUserManagerCore.getUser and setUser).
 */
public class QMUser {

    public String attendeeId;
    public String authenticationToken;
    public boolean isLoggedIn;

}
