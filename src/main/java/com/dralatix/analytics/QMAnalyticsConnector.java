/*
 * Contract whose AnalyticsType enum chooses between V1 and V2 data: the type can be determined or
 * set, and massageData reshapes data for a given type and may throw JSONException.
 */
package com.dralatix.analytics;

import org.json.JSONException;

/**
 * Where analytics go: to the event platform (V1 batches or V2 calls) or to Kinesis. Callers
 * massage the data for the connector, record it, then ask it to send.
 */
public interface QMAnalyticsConnector {

    enum AnalyticsType {
        V1, V2
    }

    AnalyticsType determineV1orV2DataSource();

    void setDataSourceType(AnalyticsType type);

    Object massageData(AnalyticsType type, Object data) throws JSONException;

    void sendData(Object... data);

    void recordData(Object data);
}
