/*
 * A single-method callback: the caller decides when, and the implementer does the loading.
 */
package com.dralatix.conference.liveinsights.lumi;

/**
 * A screen that lists a session's discussion boards, told once the session is being viewed so it
 * can load the boards.
 */
public interface QMLumiDiscussionsCallbackListener {

    void loadDiscussionBoardsList();
}
