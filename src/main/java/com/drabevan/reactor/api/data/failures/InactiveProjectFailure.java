package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The project is not active.
 */
public class InactiveProjectFailure implements Failure {
}
