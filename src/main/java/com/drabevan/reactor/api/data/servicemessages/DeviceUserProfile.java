/*
 * Carries a user's profile as a userId and a string property map. toProfile wraps only the
 * property map in a Profile, so userId is not carried over.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.profile.Profile;

import java.util.Map;

public class DeviceUserProfile extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUserProfile";

    public String userId;
    public Map<String, String> properties;

    public Profile toProfile() {
        return new Profile(this.properties);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
