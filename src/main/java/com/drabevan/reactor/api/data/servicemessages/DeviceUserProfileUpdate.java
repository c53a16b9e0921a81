/*
 * A received MeetingService message that wraps the changed profile as a nested DeviceUserProfile.
 * ApiBootstrap registers both classes so the converter can rebuild them.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * A user's profile changed.
 */
public class DeviceUserProfileUpdate extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUserProfileUpdate";

    public DeviceUserProfile profile;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
