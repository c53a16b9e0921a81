/*
 * Message that carries a project id, session id and access code for the view-session action. Its
 * only constructor takes all three, and getServerMessageClassName reports
 * SERVER_MESSAGE_CLASS_NAME.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceViewSessionAction extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceViewSessionAction";

    public Integer projectId;
    public Integer sessionId;
    public String accessCode;

    public DeviceViewSessionAction(Integer projectId, Integer sessionId, String accessCode) {
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.accessCode = accessCode;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
