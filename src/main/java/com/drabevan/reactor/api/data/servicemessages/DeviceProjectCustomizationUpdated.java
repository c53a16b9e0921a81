/*
 * A received MeetingService message that wraps the new DeviceProjectCustomization as one nested
 * object, so a handler reaches both home page and theme through it.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * The project's home page or theme changed.
 */
public class DeviceProjectCustomizationUpdated extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationUpdated";

    public DeviceProjectCustomization projectCustomization;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
