/*
 * Forwards each posted message to the shared ReactorAPI discussion manager, passing null as its
 * third argument.
 */
package com.drabevan.sdkui.messaging;

import com.drabevan.reactor.api.ReactorAPI;

public class MessageHandler implements MessageInterface {

    @Override
    public void postMessage(Integer boardId, String message) {
        ReactorAPI.instance().getDiscussionManager().postMessage(boardId, message, null);
    }
}
