/*
 * Event types for liking a message board post, one nested subclass per stage. The processing stage
 * holds the post id. The failed stage holds the Failure, the post id and the post. The successful
 * stage holds the post. All three extend LikePostEvent, so a check against the outer type matches
 * every stage.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class LikePostEvent extends MessageBoardEvent {

    /**
     * Sent while the like is in progress; it carries only the post id.
     */
    public static class LikePostProcessingEvent extends LikePostEvent {
        Integer messageBoardPostId = null;

        public LikePostProcessingEvent(Integer messageBoardPostId) {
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
    public static class LikePostFailedEvent extends LikePostEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardPostId = null;
        MessageBoardPost messageBoardPost = null;

        public LikePostFailedEvent(Failure failure, Integer messageBoardPostId, MessageBoardPost messageBoardPost) {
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
    public static class LikePostSuccessfulEvent extends LikePostEvent {

        MessageBoardPost messageBoardPost = null;

        public LikePostSuccessfulEvent(MessageBoardPost messageBoardPost) {

            this.messageBoardPost = messageBoardPost;
        }

        public MessageBoardPost getMessageBoardPost() {

            return messageBoardPost;
        }
    }

}
