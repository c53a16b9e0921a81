/*
 * A received MeetingService message that names only the sessionId whose content was cleared. It
 * carries no other data.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * The content of a session (its board posts) was cleared.
 */
public class DeviceSessionCleared extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionCleared";

    public Integer sessionId;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
