/*
 * Internal message that starts empty and is filled after construction through a setter. The stored
 * DeviceUserProfile can be read raw or converted to a Profile.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.api.data.objects.profile.Profile;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfile;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalUserProfileRequest extends InternalMessage {

    private DeviceUserProfile deviceUserProfile;

    public void setUserProfile(DeviceUserProfile deviceUserProfile) {
        this.deviceUserProfile = deviceUserProfile;
    }

    public DeviceUserProfile getDeviceUserProfile() {
        return this.deviceUserProfile;
    }

    public Profile getProfile() {

        // Yields null until a non-null profile has been set; otherwise calls toProfile again on
        // each call.
        if(deviceUserProfile != null){
            return deviceUserProfile.toProfile();
        }
        return null;
    }
}
