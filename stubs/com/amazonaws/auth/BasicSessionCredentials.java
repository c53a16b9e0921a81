// Stand-in for com.amazonaws.auth.BasicSessionCredentials (AWS SDK for Android, not served by Maven
// Central): temporary AWS credentials (key id, secret key, session token).
package com.amazonaws.auth;

/**
 * Unlike the SDK class: no credentials interface, no getters.
 */
public class BasicSessionCredentials {
    private final String mAccessKey;
    private final String mSecretKey;
    private final String mSessionToken;

    public BasicSessionCredentials(String awsAccessKey, String awsSecretKey, String sessionToken) {
        mAccessKey = awsAccessKey;
        mSecretKey = awsSecretKey;
        mSessionToken = sessionToken;
    }
}
