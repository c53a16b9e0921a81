/*
 * A received MeetingService message carrying the project as a nested DeviceProject, which
 * ApiBootstrap also registers for conversion.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * The joined project changed (name, state, ...).
 */
public class DeviceProjectUpdated extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectUpdated";

    public DeviceProject project;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
