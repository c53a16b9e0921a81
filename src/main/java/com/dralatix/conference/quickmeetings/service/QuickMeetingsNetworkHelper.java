/*
 * Every call reports through a QMCallback named uiCallback. The meetings fetch reports an Integer,
 * and create, edit, response and read calls report a Boolean. Meetings are named by string ids,
 * and a response also carries the attendee-meeting link id.
 */
package com.dralatix.conference.quickmeetings.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Calls to the backend for quick meetings: the user's meetings, creating and cancelling one, and
 * the invitees' responses.
 */
public interface QuickMeetingsNetworkHelper {

    void getMyMeetings(QMCallback<Integer> uiCallback, String getMeeintgsFilterObject);

    void createMeeting(QMCallback<Boolean> uiCallback, String description, String attendeeId, String scheduleTime, String scheduleDate, String duration, String location, ArrayList<String> invitedAttendees, String status, String message);

    void editMeeting(QMCallback<Boolean> uiCallback, String meetingId, String status, String message);

    void sendMeetingResponse(QMCallback<Boolean> uiCallback, String meetingId, String status, String attendeeMeetingsLinkId, String message);

    void ownerHasReadMeetingResponse(QMCallback<Boolean> uiCallback, String meetingId, String attendeeId, String status);
}
