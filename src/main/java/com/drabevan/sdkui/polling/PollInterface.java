/*
 * Two overloads send either integer selections or free text for a question; clearPollAnswer takes
 * only the poll id.
 */
package com.drabevan.sdkui.polling;

import java.util.List;

/**
 * Sends the user's poll answers on behalf of the poll fragments.
 */
public interface PollInterface {
    void sendPollAnswer(Integer sessionId, Integer pollId, Integer questionId, List<Integer> selections);

    void sendPollAnswer(Integer sessionId, Integer pollId, Integer questionId, String answer);

    void clearPollAnswer(Integer pollId);
}
