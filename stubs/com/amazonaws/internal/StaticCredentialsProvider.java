// Stand-in for com.amazonaws.internal.StaticCredentialsProvider (AWS SDK for Android, not served by Maven
// Central): always hands out the same credentials.
package com.amazonaws.internal;

import com.amazonaws.auth.BasicSessionCredentials;

/**
 * Unlike the SDK provider, it has no getCredentials.
 */
public class StaticCredentialsProvider {
    private final BasicSessionCredentials mCredentials;

    public StaticCredentialsProvider(BasicSessionCredentials credentials) {
        mCredentials = credentials;
    }
}
