/*
 * A received MeetingService message that nests the complete DeviceProjectSettingsList.
 * settings.toProjectSettingsList() turns it into the app's form.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * The project's settings changed; the full new list.
 */
public class DeviceProjectSettingsUpdated extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSettingsUpdated";

    public DeviceProjectSettingsList settings;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
