/*
 * Collects several log entries and sends them to the network helper as one batch. begin() creates
 * a QMRPCLog that shares this object's helper and context, adds it to the pending list and makes
 * it the current entry. Each setter forwards to that current entry. log() hands the whole list to
 * the helper, then starts a new list with a fresh entry. currentLog starts null, so begin() must
 * run before any setter or getter.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

import java.util.ArrayList;

public class QMRPCBatchLog implements QMRPCLogBuilder {

    protected ArrayList<QMRPCLogBuilder> listOfLogs = new ArrayList<>();
    protected QMRPCLogBuilder currentLog;
    protected RPCLogNetworkHelper mRPCLogNetworkHelper;
    protected Context context;

    public QMRPCBatchLog(Context context, RPCLogNetworkHelper rpcLogNetworkHelper) {
        this.context = context;
        mRPCLogNetworkHelper = rpcLogNetworkHelper;
    }

    public QMRPCBatchLog begin() {
        currentLog = new QMRPCLog(mRPCLogNetworkHelper);
        currentLog.context(context);
        listOfLogs.add(currentLog);
        return this;
    }

    @Override
    public QMRPCLogBuilder context(Context context) {
        // Only entries created by later begin() calls get this context; the current entry keeps
        // the one it was given.
        this.context = context;
        return this;
    }

    public QMRPCLogBuilder systemCode(String systemCode) {
        currentLog.systemCode(systemCode);
        return this;
    }

    public QMRPCLogBuilder errorNumber(String messageNumber) {
        currentLog.errorNumber(messageNumber);
        return this;
    }

    public QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS enumSystemKey) {
        currentLog.systemCode(enumSystemKey);
        return this;
    }

    public QMRPCLogBuilder logMessage(String logMessage) {
        currentLog.logMessage(logMessage);
        return this;
    }

    public QMRPCLogBuilder logDetails(String logDetails) {
        currentLog.logDetails(logDetails);
        return this;
    }

    public void log() {
        if (listOfLogs != null && !listOfLogs.isEmpty()) {
            // The list is replaced below rather than cleared, so later additions never change the
            // list the helper received.
            mRPCLogNetworkHelper.sendLogMessages(listOfLogs);

            //re-init
            listOfLogs = new ArrayList<>();
            // A new entry is added at once, so the list is never empty afterwards and the next
            // log() sends this entry even if nothing was set on it.
            begin();
        }
    }

    @Override
    public String getSystemCode() {
        // Getters read only the current entry, not the whole batch.
        return currentLog.getSystemCode();
    }

    @Override
    public String getMessageNumber() {
        return currentLog.getMessageNumber();
    }

    @Override
    public String getLogDetails() {
        return currentLog.getLogDetails();
    }

    @Override
    public String getLogMessage() {
        return currentLog.getLogMessage();
    }
}
