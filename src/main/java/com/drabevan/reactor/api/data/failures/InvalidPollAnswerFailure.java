package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The answer does not fit the current poll.
 */
public class InvalidPollAnswerFailure implements Failure {
}
