package com.dralatix.conference.liveinsights.lumi;

import com.drabevan.reactor.core.ReactorConfig;

/**
 * Holds the connection settings for the reactor client. The fields are package-private and static,
 * so any class in this package can change them before getConfig() is called.
 */
public class LumiConfiguration {

    static boolean ENCRYPTION = true;
    static String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
    static String APP_ID = "YOUR_APP_ID";
    static String DEVELOPER_SECRET = "YOUR_DEVELOPER_SECRET";
    static String SERVER_URL = "partner-devices.lumireactor.com";
    static String SERVER_SOCKET_PORT = "443";


    /**
     * Builds a new config from the current field values on every call. A later change to a field
     * affects only configs built after it.
     */
    public static ReactorConfig getConfig() {
        return new ReactorConfig(SERVER_URL, SERVER_SOCKET_PORT, ENCRYPTION, APP_ID, DEVELOPER_KEY, DEVELOPER_SECRET);
    }

}
