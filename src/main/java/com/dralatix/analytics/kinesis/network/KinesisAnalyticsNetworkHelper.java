/*
 * Both token calls answer asynchronously through a QMCallback of QMACLToken; the refresh also
 * takes the current token, and getUniqueAppIdentifier returns an identifier string.
 */
package com.dralatix.analytics.kinesis.network;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Gets and refreshes the Kinesis access token from the token service.
 */
public interface KinesisAnalyticsNetworkHelper {

    String getUniqueAppIdentifier();

    void getAWSToken(String iosKey, QMCallback<QMACLToken> callback);

    void refreshAWSToken(String iosKey, QMACLToken token, QMCallback<QMACLToken> callback);
}
