package com.dralatix.conference.sessionqa.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of the session Q&A component.
 */
public interface SessionQANetworkHelper {

    /**
     * Sends a question about a session (title) as a post.
     */
    void sendSessionQA(QMCallback<Boolean> callback, String title, String question, QMCallback<Integer> savedStatusCallback);
}
