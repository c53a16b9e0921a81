/*
 * Message that pairs a DeviceUserProfile with a project id for the save-user-profile action. The
 * no-argument constructor leaves both fields null until they are assigned.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceSaveUserProfileAction extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSaveUserProfileAction";

    public DeviceUserProfile profile;
    public Integer projectId;

    public DeviceSaveUserProfileAction() {
    }

    public DeviceSaveUserProfileAction(DeviceUserProfile profile, Integer projectId) {
        this.profile = profile;
        this.projectId = projectId;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
