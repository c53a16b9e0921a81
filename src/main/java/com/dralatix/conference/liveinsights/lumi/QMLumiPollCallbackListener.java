/*
 * A callback for live polls. connected hands over the joined Session, disconnected and
 * failedToConnect report a lost or failed connection, and startPoll signals a new poll.
 */
package com.dralatix.conference.liveinsights.lumi;

import com.drabevan.reactor.api.data.objects.session.Session;

/**
 * A screen that shows a session's live polls, told by QMLiveInsightsComponent how joining the
 * Lumi project and session goes and when a poll starts.
 */
public interface QMLumiPollCallbackListener {

    void connected(Session session);

    void disconnected();

    void failedToConnect();

    void startPoll();
}
