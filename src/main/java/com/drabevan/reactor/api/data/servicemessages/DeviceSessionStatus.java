/*
 * A received MeetingService message in which a null sessionId means no session. pollState and
 * pollAnswerStatus are nested messages for that session's poll and the user's answers. joined is a
 * primitive, so it defaults to false.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * Whether the device is in a session (no session id: in none); when it is, the session's poll state and the user's answers.
 */
public class DeviceSessionStatus extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionStatus";

    public Integer sessionId;
    public boolean joined;
    public DeviceSessionPollState pollState;
    public DevicePollAnswerStatus pollAnswerStatus;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
