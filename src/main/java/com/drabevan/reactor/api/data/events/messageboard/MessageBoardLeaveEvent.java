/*
 * Event types for leaving a message board, one nested subclass per stage. The processing stage
 * holds the board id. The failed stage holds the Failure, the id and the board. The successful
 * stage holds the board. All three extend MessageBoardLeaveEvent, so a check against the outer
 * type matches every stage.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class MessageBoardLeaveEvent extends MessageBoardEvent {

    /**
     * Sent while the leave is in progress; it carries only the board id.
     */
    public static class MessageBoardLeaveProcessingEvent extends MessageBoardLeaveEvent {
        Integer messageBoardId = null;

        public MessageBoardLeaveProcessingEvent(Integer messageBoardId) {
            this.messageBoardId = messageBoardId;
        }

        public Integer getMessageBoardId() {
            return messageBoardId;
        }
    }

    /**
     * The failure stage, also typed as FailureEvent. It keeps the Failure, board id and board as
     * passed, with no null checks.
     */
    public static class MessageBoardLeaveFailedEvent extends MessageBoardLeaveEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardId = null;
        MessageBoard messageBoard = null;

        public MessageBoardLeaveFailedEvent(Failure failure, Integer messageBoardId, MessageBoard messageBoard) {
            this.failure = failure;
            this.messageBoardId = messageBoardId;
            this.messageBoard = messageBoard;
        }

        public Failure getFailure() {
            return failure;
        }

        public Integer getMessageBoardId() {
            return messageBoardId;
        }

        public MessageBoard getMessageBoard() {
            return messageBoard;
        }
    }

    /**
     * The success stage, which carries the board and no separate id.
     */
    public static class MessageBoardLeaveSuccessfulEvent extends MessageBoardLeaveEvent {

        MessageBoard messageBoard = null;

        public MessageBoardLeaveSuccessfulEvent(MessageBoard messageBoard) {

            this.messageBoard = messageBoard;
        }

        public MessageBoard getMessageBoard() {

            return messageBoard;
        }
    }

}
