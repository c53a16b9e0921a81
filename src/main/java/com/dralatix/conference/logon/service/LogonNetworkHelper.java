/*
 * Declares the logon operations: logging on with a plain or an already encrypted password, logging
 * out, getting an encrypted password and getting a CCPA URL, with each result delivered through a
 * QMCallback.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

public interface LogonNetworkHelper {

    /**
     * These are the logon kinds passed to the logon and encryption calls below.
     */
    enum TYPE {QP, SAML}

    /**
     * totpCallback receives an Integer separately from the Boolean result sent to callback.
     */
    void logOn(QMCallback<Boolean> callback,
               String username,
               String password,
               Boolean remember,
               TYPE type,
               QMCallback<Integer> totpCallback,
               Map<String, String> customFields);

    /**
     * This overload matches the one above but takes no custom fields.
     */
    void logOn(QMCallback<Boolean> callback,
               String username,
               String password,
               Boolean remember,
               TYPE type,
               QMCallback<Integer> totpCallback);

    void logOut(Context context, QMCallback<Boolean> callback);

    void getEncryptedPassword(QMCallback<String> callback, String passwordToEncrypt, String attendeeId, TYPE type, Map<String, String> customFields);

    void getCCPAUrl(QMCallback<String> callback, String eventId);
    void logOnWithEncryptedPassword(QMCallback<Boolean> callback,
                                    String username,
                                    String password,
                                    Boolean remember,
                                    TYPE type,
                                    Map<String, String> customFields);
}
