package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The message board is not active.
 */
public class MessageBoardInactiveFailure implements Failure {
}
