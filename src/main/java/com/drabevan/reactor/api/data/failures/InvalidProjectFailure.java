package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The project cannot be joined by this app.
 */
public class InvalidProjectFailure implements Failure {
}
