/*
 * Fluent contract shared by single and batched log entries: setters return the builder for
 * chaining, log() sends, and the getters supply the fields the network helper copies into request
 * records.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

public interface QMRPCLogBuilder {
    /**
     * A system key is sent as its constant name.
     */
    enum RPC_LOG_SYSTEM_KEYS {Unknown, DatabaseUpdate, JSONUpdate, AWSToken};


    QMRPCLogBuilder begin();

    QMRPCLogBuilder context(Context context);

    QMRPCLogBuilder systemCode(String systemCode);

    QMRPCLogBuilder errorNumber(String messageNumber);

    QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS enumSystemKey);

    QMRPCLogBuilder logMessage(String logMessage);

    QMRPCLogBuilder logDetails(String logDetails);

    void log();

    String getSystemCode();

    String getMessageNumber();

    String getLogDetails();

    String getLogMessage();
}
