package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The poll is not open for answers.
 */
public class PollNotOpenFailure implements Failure {
}
