/*
 * Takes a list of QMRPCLogBuilder objects, one batch per call, rather than finished
 * QMRPCLogNetworkData entries.
 */
package com.dralatix.core.tools.qplog;

import java.util.ArrayList;

/**
 * Sends batches of log entries to the server's logError method.
 */
public interface RPCLogNetworkHelper {

    void sendLogMessages(ArrayList<QMRPCLogBuilder> listLogMessage);
}
