/*
 * Event carrying only a message board id, set once in the constructor, with no setter to change
 * it.
 */
package com.drabevan.reactor.api.data.events.messageboard;

public class MessageBoardClearedEvent extends MessageBoardEvent {

    private Integer messageBoardId = null;

    public MessageBoardClearedEvent(Integer messageBoardId) {

        this.messageBoardId = messageBoardId;
    }

    public Integer getMessageBoardId() {
        return messageBoardId;
    }
}
