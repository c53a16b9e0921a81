/*
 * Holds one log entry whose fields are set by chained calls, and sends it alone through the helper
 * when log() is called. The constructor records a "[class method line]" tag from the call stack,
 * which getLogDetails() puts in front of the details text. begin() simply returns the entry
 * itself.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

import java.util.ArrayList;

public class QMRPCLog implements QMRPCLogBuilder {
    private Context context;
    private String systemCode;
    private String messageNumber;
    /**
     * Starts empty so getLogDetails() returns just the caller tag when no details were set.
     */
    private String logDetails = "";
    private String logMessage;
    private String classLineNumber = "";

    private RPCLogNetworkHelper mRPCLogNetworkHelper;

    QMRPCLog(RPCLogNetworkHelper rpcLogNetworkHelper) {
        initLineNumberLog();
        mRPCLogNetworkHelper = rpcLogNetworkHelper;
    }

    @Override
    public QMRPCLogBuilder begin() {
        return this;
    }

    @Override
    public QMRPCLogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public QMRPCLogBuilder systemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    public QMRPCLogBuilder errorNumber(String messageNumber) {
        this.messageNumber = messageNumber;
        return this;
    }

    public QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS enumSystemKey) {
        // The constant's name is stored, e.g. DatabaseUpdate becomes "DatabaseUpdate".
        systemCode = enumSystemKey.name();
        return this;
    }

    public QMRPCLogBuilder logMessage(String logMessage) {
        this.logMessage = logMessage;
        return this;
    }

    public QMRPCLogBuilder logDetails(String logDetails) {
        this.logDetails = logDetails;
        return this;
    }

    public void log() {
        ArrayList<QMRPCLogBuilder> list = new ArrayList<>();
        list.add(this);
        // A one-element list lets single and batched entries go through the same helper method.
        mRPCLogNetworkHelper.sendLogMessages(list);
    }

    @Override
    public String getSystemCode() {
        return systemCode;
    }

    @Override
    public String getMessageNumber() {
        return messageNumber;
    }

    @Override
    public String getLogDetails() {
        // No separator is added: tag "[a.B run 42]" with details "disk full" gives "[a.B run
        // 42]disk full".
        return classLineNumber + logDetails;
    }

    @Override
    public String getLogMessage() {
        return logMessage;
    }


    protected void initLineNumberLog() {
        // LOG line number
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        final String template = "[%s %s %s]";
        // Frame index 6 is a fixed depth from this method, so adding or removing calls between the
        // logging code and this constructor changes which frame is reported. A stack of fewer than
        // seven frames throws ArrayIndexOutOfBoundsException.
        classLineNumber = String.format(template,
                stack[6].getClassName(),
                stack[6].getMethodName(),
                stack[6].getLineNumber());
    }
}
