/*
 * Collects key/value entries for one request or response, each marked as same-line or
 * separate-line, and writes Retrofit-tagged log lines for the call's URL. The direction chosen in
 * the constructor picks the arrow prefix and whether the NetworkRequest or NetworkResponse log key
 * is used.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;

public class NetworkCallLogBuilder {

    static final String NETWORK_CALL_OUTBOUND_PREFIX = "--->";
    static final String NETWORK_CALL_INBOUND_PREFIX = "<---";

    /**
     * Entries are kept in insertion order, and a null or empty key is never added.
     */
    private ArrayList<NetworkLogKeyValue> logKeyValues;
    QMContext mQMContext;
    boolean isOutboundCall = false;
    String url;

    class NetworkLogKeyValue {

        boolean separateLine = false;
        String key;
        String value;

        public NetworkLogKeyValue(String key, String value, boolean separateLine) {
            this.key = key;
            this.value = value;
            this.separateLine = separateLine;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public boolean isSeparateLine() {
            return separateLine;
        }

    }

    public NetworkCallLogBuilder(QMContext qmContext, String url, boolean outboundCall) {
        this.isOutboundCall = outboundCall;
        this.url = url;
        mQMContext = qmContext;
        logKeyValues = new ArrayList<NetworkLogKeyValue>();
    }

    /**
     * A null or empty key is ignored, while the value may be null.
     */
    public void logValueSameLine(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        NetworkLogKeyValue kvPair = new NetworkLogKeyValue(key, value, false);
        logKeyValues.add(kvPair);
    }

    public void logValueSeparateLine(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        NetworkLogKeyValue kvPair = new NetworkLogKeyValue(key, value, true);
        logKeyValues.add(kvPair);
    }

    /**
     * Writes an opening line and an END line. For example, an outbound call to url u logs "--->
     * HTTP u" and then "---> END HTTP u" under the tag NetworkRequest-Retrofit.
     */
    public void log() {

        String networkCallPrefix;
        String tag;
        if (isOutboundCall) {
            networkCallPrefix = NETWORK_CALL_OUTBOUND_PREFIX;
            tag = QL.LOG_KEY.NetworkRequest.name() + "-Retrofit";
        } else {
            networkCallPrefix = NETWORK_CALL_INBOUND_PREFIX;
            tag = QL.LOG_KEY.NetworkResponse.name() + "-Retrofit";
        }

        QL.tag(mQMContext, tag).i(String.format("%s HTTP %s", networkCallPrefix, url));

        QL.tag(mQMContext, tag).i(String.format("%s END HTTP %s", networkCallPrefix, url));
    }

}
