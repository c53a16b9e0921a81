/*
 * Keeps the credentials for the analytics stream in shared preferences, one key per field, so they
 * outlive the process and every instance over the same preference manager sees the same values.
 * Each getter returns an empty string when its key was never set. isTokenValid checks that the
 * five fields a stream connection needs are present. isTokenAboutToExpired compares the stored
 * expiry with the device clock.
 */
package com.dralatix.analytics.kinesis;

import android.util.Log;

import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class QMACLToken {

    /**
     * These are preference keys; renaming one orphans the values already stored under the old key.
     */
    private static final String SP_KINESIS_IDENTITY_ID = "kinesis_identity_id";
    private static final String SP_KINESIS_TOKEN = "kinesis_token";
    private static final String SP_KINESIS_ACCESS_KEY_ID = "kinesis_access_key_id";
    private static final String SP_KINESIS_SECRET_ACCESS_KEY = "kinesis_secret_access_key";
    private static final String SP_KINESIS_SESSION_TOKEN = "kinesis_session_token";
    private static final String SP_KINESIS_EXPIRATION = "kinesis_expiration";
    private static final String SP_KINESIS_RESOURCE_NAME = "kinesis_resource_name";
    private static final String SP_KINESIS_REGION = "kinesis_region";
    private static final String SP_KINESIS_STREAM_NAME = "kinesis_stream_name";
    /**
     * The buffer is in milliseconds, matching the millisecond clock the expiry is compared with.
     */
    private static final long AWS_TOKEN_BUFFER = 300000; //5 min
    QMSharedPreferenceManager mPreferenceManager;

    /**
     * Every accessor reads or writes through this manager at once; nothing is cached in the
     * object.
     */
    public QMACLToken(QMSharedPreferenceManager sharedPreferenceManager) {
        mPreferenceManager = sharedPreferenceManager;
    }

    public void setKinesisIdentityId(String id) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_IDENTITY_ID, id);
    }

    public String getKinesisIdentityId() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_IDENTITY_ID, "");
    }

    public void setKinesisToken(String token) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_TOKEN, token);
    }

    public String getKinesisToken() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_TOKEN, "");
    }

    public void setAccessKeyId(String keyId) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_ACCESS_KEY_ID, keyId);
    }

    public String getAccessKeyId() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_ACCESS_KEY_ID, "");
    }

    public void setSecretAccessKey(String secretKey) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_SECRET_ACCESS_KEY, secretKey);
    }

    public String getSecretAccessKey() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_SECRET_ACCESS_KEY, "");
    }

    public void setSessionToken(String sessionToken) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_SESSION_TOKEN, sessionToken);
    }

    public String getSessionToken() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_SESSION_TOKEN, "");
    }

    public void setExpiration(String expiration) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_EXPIRATION, expiration);
    }

    public String getExpiration() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_EXPIRATION, "");
    }

    public void setResourceName(String resourceName) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_RESOURCE_NAME, resourceName);
    }

    public String getResourceName() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_RESOURCE_NAME, "");
    }

    public void setRegion(String region) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_REGION, region);
    }

    public String getRegion() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_REGION, "");
    }

    public void setStreamname(String streamName) {
        mPreferenceManager.putStringSharedPreferences(SP_KINESIS_STREAM_NAME, streamName);
    }

    public String getStreamName() {
        return mPreferenceManager.getStringSharedPreferences(SP_KINESIS_STREAM_NAME, "");
    }

    /** 
     * Treats the token as expired 5 min early, to leave time for
     * fetching a new token and submitting analytics
     */
    public boolean isTokenAboutToExpired() {
        try {
            // The stored expiry must be epoch milliseconds as text. If it is four minutes from
            // now, subtracting the five-minute buffer gives a moment one minute ago, so the method
            // returns true. At six minutes away it returns false.
            long expirationTime = Long.valueOf(getExpiration()) - AWS_TOKEN_BUFFER;
            long currentTime = System.currentTimeMillis();
            return expirationTime < currentTime;
        } catch (NumberFormatException e) {
            Log.e(QMACLToken.class.getName(), e.getLocalizedMessage());
            // An empty or non-numeric expiry cannot be parsed, so it is logged and reported as not
            // expiring rather than expired.
            return false;
        }
    }

    public boolean isTokenValid() {
        // Only the access key, secret key, session token, region and stream name are checked. The
        // identity ID, token, expiration and resource name may be empty and the result is still
        // true.
        return !TextUtility.isEmpty(getAccessKeyId())
                && !TextUtility.isEmpty(getSecretAccessKey())
                && !TextUtility.isEmpty(getSessionToken())
                && !TextUtility.isEmpty(getRegion())
                && !TextUtility.isEmpty(getStreamName());
    }

}
