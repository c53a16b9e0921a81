/*
 * Event types for removing a like from a message board post, one nested subclass per stage. The
 * processing stage holds the post id. The failed stage holds the Failure, the post id and the
 * post. The successful stage holds the post. All three extend UnlikePostEvent, so a check against
 * the outer type matches every stage.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class UnlikePostEvent extends MessageBoardEvent {

    /**
     * Sent while the unlike is in progress; it carries only the post id.
     */
    public static class UnlikePostProcessingEvent extends UnlikePostEvent {
        Integer messageBoardPostId = null;

        public UnlikePostProcessingEvent(Integer messageBoardPostId) {
            this.messageBoardPostId = messageBoardPostId;
        }

        public Integer getMessageBoardPostId() {
            return messageBoardPostId;
        }
    }

    /**
     * The failure stage, also typed as FailureEvent. It stores the Failure, post id and post
     * exactly as passed, with no null checks.
     */
    public static class UnlikePostFailedEvent extends UnlikePostEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardPostId = null;
        MessageBoardPost messageBoardPost = null;

        public UnlikePostFailedEvent(Failure failure, Integer messageBoardPostId, MessageBoardPost messageBoardPost) {
            this.failure = failure;
            this.messageBoardPostId = messageBoardPostId;
            this.messageBoardPost = messageBoardPost;
        }

        public Failure getFailure() {
            return failure;
        }

        public Integer getMessageBoardPostId() {
            return messageBoardPostId;
        }

        public MessageBoardPost getMessageBoardPost() {
            return messageBoardPost;
        }
    }

    /**
     * The success stage, which carries the post object and no separate id.
     */
    public static class UnlikePostSuccessfulEvent extends UnlikePostEvent {

        MessageBoardPost messageBoardPost = null;

        public UnlikePostSuccessfulEvent(MessageBoardPost messageBoardPost) {

            this.messageBoardPost = messageBoardPost;
        }

        public MessageBoardPost getMessageBoardPost() {

            return messageBoardPost;
        }
    }

}
