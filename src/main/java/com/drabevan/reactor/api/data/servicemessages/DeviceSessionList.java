/*
 * Holds the sessions of one project and converts them into Session objects, one per DeviceSession
 * and in list order, by calling toSession on each entry.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.session.Session;

import java.util.ArrayList;
import java.util.List;

public class DeviceSessionList extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionList";

    public Integer projectId;
    public List<DeviceSession> sessions;

    public DeviceSessionList() {

    }

    public DeviceSessionList(Integer projectId, List<DeviceSession> sessions) {
        this.projectId = projectId;
        this.sessions = sessions;
    }

    public List<Session> getSessionList() {

        List<Session> sessionList = new ArrayList<>();

        // sessions must be non-null. The no-argument constructor leaves it null, and iterating
        // over it then throws NullPointerException; an empty list gives an empty result.
        for (DeviceSession deviceSession : this.sessions) {
            sessionList.add(deviceSession.toSession());
        }

        return sessionList;
    }

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
