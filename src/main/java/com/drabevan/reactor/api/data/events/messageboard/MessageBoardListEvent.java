/*
 * Event carrying a list of message boards, which the constructor orders by ascending board id
 * before storing.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageBoardListEvent extends MessageBoardEvent {

    private List<MessageBoard> messageBoards;

    public MessageBoardListEvent(List<MessageBoard> messageBoards) {
        // Sorts the caller's own list in place and keeps that same list, so the caller sees the
        // new order. For example, ids 7, 3, 5 become 3, 5, 7. A null list or a board with a null
        // id throws.
        Collections.sort(messageBoards, new Comparator(){

            public int compare(Object o1, Object o2) {
                return compareMessageBoardIds((MessageBoard)o1, (MessageBoard)o2);
            }

            private int compareMessageBoardIds(MessageBoard mb1, MessageBoard mb2){
                return(mb1.getMessageBoardId() - mb2.getMessageBoardId());
            }});

        this.messageBoards = messageBoards;
    }

    public List<MessageBoard> getMessageBoards() {
        return messageBoards;
    }

}
