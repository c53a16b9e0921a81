/*
 * Message that carries a project id and a session id for the unview-session action. It has no
 * no-argument constructor, so both ids are supplied at creation.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceUnviewSessionAction extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUnviewSessionAction";

    public Integer projectId;
    public Integer sessionId;

    public DeviceUnviewSessionAction(Integer projectId, Integer sessionId) {
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
