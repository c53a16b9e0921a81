package com.drabevan.reactor.api.data.servicemessages;

/**
 * Marks the messages that are one answer to a poll question.
 */
public interface DevicePollAnswerInterface {
}
