/*
 * Event types for sending a post to a message board, one nested subclass per stage. The processing
 * stage holds the board id. The failed stage holds the Failure, the id and the board. The
 * successful stage holds the board. All three extend SendPostEvent, so a check against the outer
 * type matches every stage.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SendPostEvent extends MessageBoardEvent {

    /**
     * Sent while the post is being sent; it carries only the board id.
     */
    public static class SendPostProcessingEvent extends SendPostEvent {
        Integer messageBoardId = null;

        public SendPostProcessingEvent(Integer messageBoardId) {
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
    public static class SendPostFailedEvent extends SendPostEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardId = null;
        MessageBoard messageBoard = null;

        public SendPostFailedEvent(Failure failure, Integer messageBoardId, MessageBoard messageBoard) {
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

    public static class SendPostSuccessfulEvent extends SendPostEvent {

        /**
         * Unlike the other stages, this field is private, so it is reachable only through the
         * getter.
         */
        private MessageBoard messageBoard = null;

        public SendPostSuccessfulEvent(MessageBoard messageBoard) {
            this.messageBoard = messageBoard;

        }

        public MessageBoard getMessageBoard() {
            return messageBoard;
        }
    }

}
