package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.core.data.events.ReactorEvent;

/**
 * Base of the events about message boards, their posts and likes.
 */
public abstract class MessageBoardEvent extends ReactorEvent {
}
