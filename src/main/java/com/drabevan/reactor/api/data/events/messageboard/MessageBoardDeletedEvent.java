/*
 * Event carrying the deleted MessageBoard object itself rather than its id. The reference is set
 * once in the constructor and this class never changes it.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

public class MessageBoardDeletedEvent extends MessageBoardEvent {

    private MessageBoard deletedMessageBoard = null;

    public MessageBoardDeletedEvent(MessageBoard deletedMessageBoard) {

        this.deletedMessageBoard = deletedMessageBoard;
    }

    public MessageBoard getDeletedMessageBoard() {
        return deletedMessageBoard;
    }
}
