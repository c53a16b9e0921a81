/*
 * Plain data holder of public mutable Strings, all null until set; even the time and the error
 * number travel as strings.
 */
package com.dralatix.core.tools.qplog;

/**
 * One log entry as sent to logError (serialized field by field).
 */
public class QMRPCLogNetworkData {

    public String errorTime;
    public String errorComponent;
    public String errorNumber;
    public String errorMessage;
    public String errorDetails;
    public String osVersion;
    public String deviceType;
    public String appVersion;
}
