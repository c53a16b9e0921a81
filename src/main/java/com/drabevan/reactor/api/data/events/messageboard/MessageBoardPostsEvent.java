/*
 * Event carrying a list of message board posts. The list is stored as given, without copying or
 * sorting, unlike the board list event.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.List;

public class MessageBoardPostsEvent extends MessageBoardEvent {

    private List<MessageBoardPost> messageBoardPosts;

    public MessageBoardPostsEvent(List<MessageBoardPost> messageBoardPosts) {
        this.messageBoardPosts = messageBoardPosts;
    }

    public List<MessageBoardPost> getMessageBoardPosts() {
        return messageBoardPosts;
    }

}
