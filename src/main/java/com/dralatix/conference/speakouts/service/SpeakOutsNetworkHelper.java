/*
 * Each write call answers with a Boolean, reportPost with a String id, and getAllSpeakOuts with a
 * count, all through QMCallback.
 */
package com.dralatix.conference.speakouts.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the event backend for speak-outs: the REST API of the component (list, post, edit,
 * delete) and reporting a post.
 */
public interface SpeakOutsNetworkHelper {

    void postSpeakOuts(QMCallback<Boolean> callback, String content, String topicUuid);

    /**
     * A post is addressed by both its topic uuid and its own uuid, and editing takes the same
     * pair.
     */
    void deleteSpeakOuts(QMCallback<Boolean> callback, String topicUuid, String SpeakOutsUuid);

    void editSpeakOuts(QMCallback<Boolean> callback, String topicUuid, String SpeakOutsUuid, String content);

    /**
     * @param callback gets the reported speak-out id, or the error
     */
    void reportPost(String SpeakOutId, QMCallback<String> callback);

    /**
     * Fetches the speak-outs changed since the last stored server time and stores them.
     *
     * @param callback gets the number of speak-outs received
     */
    void getAllSpeakOuts(QMCallback<Integer> callback, String searchTerm, int pageNumber, int amountPerPage);
}
