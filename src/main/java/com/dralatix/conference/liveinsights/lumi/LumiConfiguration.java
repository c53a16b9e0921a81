/*
 * Builds the ReactorConfig used to connect to the live-polling server. It takes the static
 * defaults below as they are, or lets per-event settings override them key by key.
 */
package com.dralatix.conference.liveinsights.lumi;

import com.drabevan.reactor.core.ReactorConfig;

import java.util.Map;

public class LumiConfiguration {

    /**
     * These package-private defaults are used unchanged by getConfig(). getConfig(Map) falls back
     * to each one when its key is missing or empty.
     */
    static boolean ENCRYPTION = true;
    static String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
    static String APP_ID = "YOUR_APP_ID";
    static String DEVELOPER_SECRET = "YOUR_DEVELOPER_SECRET";
    static String SERVER_URL = "partner-devices.lumireactor.com";
    static String SERVER_SOCKET_PORT = "443";


    public static ReactorConfig getConfig() {
        return new ReactorConfig(SERVER_URL, SERVER_SOCKET_PORT, ENCRYPTION, APP_ID, DEVELOPER_KEY, DEVELOPER_SECRET);
    }

    /**
     * As getConfig(), but the event's settings (the live-polling component's attributes serverUrl,
     * serverSocketPort, encryption, appId, developerKey, developerSecret) replace the fields above
     * where they are given.
     */
    public static ReactorConfig getConfig(Map<String, String> settings) {
        // Encryption is passed through Boolean.parseBoolean. For example, {"encryption": ""} falls
        // back to String.valueOf(ENCRYPTION) and gives "true" and so true, while {"encryption":
        // "yes"} gives "yes", which parses as false.
        return new ReactorConfig(setting(settings, "serverUrl", SERVER_URL), setting(settings, "serverSocketPort", SERVER_SOCKET_PORT),
                Boolean.parseBoolean(setting(settings, "encryption", String.valueOf(ENCRYPTION))), setting(settings, "appId", APP_ID),
                setting(settings, "developerKey", DEVELOPER_KEY), setting(settings, "developerSecret", DEVELOPER_SECRET));
    }

    /**
     * Returns the mapped value unless the map is null or the value is null or empty; in those
     * cases it returns the fallback. A null map therefore yields the same values as getConfig().
     */
    private static String setting(Map<String, String> settings, String key, String fallback) {
        String value = settings == null ? null : settings.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

}
