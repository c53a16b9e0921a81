/*
 * Supplies an app's analytics helpers: one v1 QMAnalyticsHelper, a v2 helper for a given
 * QMComponent, and a Kinesis network helper built for a given QMACLToken. Each caller passes in
 * the component or token it needs.
 */
package com.dralatix.quickstart.configuration.event;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Gives the analytics helpers of an app (v1, v2 and the Kinesis sender).
 */
public interface QMAnalyticsHelperProvider {

	public QMAnalyticsHelper getQMAnalyticsHelper();

	public QMAnalyticsHelperV2 getQMAnalyticsHelperV2(QMComponent component);

	public KinesisAnalyticsNetworkHelper getKinesisAnalyticsNetworkHelper(QMACLToken token);

}
