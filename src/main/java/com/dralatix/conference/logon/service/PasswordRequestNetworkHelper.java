/*
 * A single asynchronous request; its Boolean outcome arrives through the callback rather than as a
 * return value.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Asks the event server to send a create/reset password message to a user (RPC
 * generateTempPassword).
 */
public interface PasswordRequestNetworkHelper {

    void requestPassword(QMCallback<Boolean> callback, String identifier, boolean provideSMS);
}
