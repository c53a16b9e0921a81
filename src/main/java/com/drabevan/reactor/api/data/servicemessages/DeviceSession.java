/*
 * Describes one session of a project, with its id, name and password flag, and converts it into a
 * Session through toSession.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.session.Session;

public class DeviceSession extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSession";

    public Integer projectId;
    public Integer sessionId;
    public String sessionName;
    public Boolean requiresPassword;

    public DeviceSession() {

    }

    /**
     * Copies the four fields unchanged. requiresPassword is a Boolean, so it may reach Session as
     * null.
     */
    public Session toSession() {
        return new Session(this.projectId, this.sessionId, this.sessionName, this.requiresPassword);
    }

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
