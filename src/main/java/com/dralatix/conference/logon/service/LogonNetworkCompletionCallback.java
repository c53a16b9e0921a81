/*
 * Adds to the base network completion callback the logon type it serves, set once at construction;
 * only code in this package can create one or read that type.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;

public class LogonNetworkCompletionCallback extends NetworkCompletionBaseCallback {
    private LogonNetworkHelper.TYPE type;

    LogonNetworkCompletionCallback(QMUserManager userManager, LogonNetworkHelper.TYPE type) {
        super(userManager);
        this.type = type;
    }

    LogonNetworkHelper.TYPE getType() {
        return this.type;
    }
}
