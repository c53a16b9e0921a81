/*
 * Event types for fetching more posts on a message board, one nested subclass per stage. The
 * processing stage holds the board id. The failed stage holds the Failure, the id and the board.
 * The successful stage holds only the board. All three extend FetchAdditionalPostsEvent, so a
 * check against the outer type matches every stage.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class FetchAdditionalPostsEvent extends MessageBoardEvent {

    /**
     * Sent while the fetch is in progress; it carries only the board id.
     */
    public static class FetchAdditionalPostsProcessingEvent extends FetchAdditionalPostsEvent {
        Integer messageBoardId = null;

        public FetchAdditionalPostsProcessingEvent(Integer messageBoardId) {
            this.messageBoardId = messageBoardId;
        }

        public Integer getMessageBoardId() {
            return messageBoardId;
        }
    }

    /**
     * The failure stage, also typed as FailureEvent. It carries the Failure, the board id and the
     * board, and the constructor checks none of them for null.
     */
    public static class FetchAdditionalPostsFailedEvent extends FetchAdditionalPostsEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardId = null;
        MessageBoard messageBoard = null;

        public FetchAdditionalPostsFailedEvent(Failure failure, Integer messageBoardId, MessageBoard messageBoard) {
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
     * The success stage, which carries the board but no separate id.
     */
    public static class FetchAdditionalPostsSuccessfulEvent extends FetchAdditionalPostsEvent {

        MessageBoard messageBoard = null;

        public FetchAdditionalPostsSuccessfulEvent(MessageBoard messageBoard) {

            this.messageBoard = messageBoard;
        }

        public MessageBoard getMessageBoard() {

            return messageBoard;
        }
    }

}
