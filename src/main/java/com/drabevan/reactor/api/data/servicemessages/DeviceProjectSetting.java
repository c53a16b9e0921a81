/*
 * One key/value pair in the service's form. toProjectSetting passes both strings, as they are and
 * nulls included, to the ProjectSetting constructor, which gives the app's form.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectSetting;

/**
 * One setting of the project.
 */
public class DeviceProjectSetting extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSetting";

    public String key;
    public String value;

    public ProjectSetting toProjectSetting() {
        return new ProjectSetting(key, value);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
